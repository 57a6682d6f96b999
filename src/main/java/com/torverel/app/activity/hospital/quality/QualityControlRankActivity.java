/*
 * Shows one hospital's quality-control ranking. The refresh base class sends the request built by
 * onRefreshServiceBean, and the presenter from onMPresenter receives the result map.
 * onQualityControl then copies the map's values into the text views found in initView. The views
 * must be bound before a result arrives, because onQualityControl writes to them directly.
 */
package com.torverel.app.activity.hospital.quality;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceRefreshActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.Map;

public class QualityControlRankActivity extends ServiceRefreshActivity<Map<String, String>> implements QualityControlRankView {

    private TextView hospitalName;
    private TextView totalScore;
    private TextView provinceRank;
    private TextView areaRankRank;
    private TextView wzx;
    private TextView jsx;
    private TextView jf;
    private TextView ndpf;

    @Override
    public IPresenter<Map<String, String>> onMPresenter() {
        return new QualityControlRankPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("质控查看")
                .uploadModuleLog("质控查看")
                .setContentView(R.layout.heal_app_quality_control_rank_activity);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // Requests getQualityControlRank from the CLOUD service. Params are a flat key/value
        // array, here the single pair HOSID and the value of Hospital.getQualityControl().
        return new CXFServiceBean("getQualityControlRank", new String[]{"HOSID", Hospital.getQualityControl()}).setCxfServiceType(CXFServiceType.CLOUD);
    }

    @Override
    public void onQualityControl(Map<String, String> map) {
        hospitalName.setText(map.get("HOSPITAL"));
        totalScore.setText(map.get("XTZF"));
        provinceRank.setText(map.get("XTPM"));
        areaRankRank.setText(map.get("XTQYPM"));
        // The last four lines wrap each value in a label and the unit 分. For example, XTWZX "95"
        // gives 完整性：95 分, and a missing key prints null in its place.
        wzx.setText("完整性：" + map.get("XTWZX") + " 分");
        jsx.setText("及时性：" + map.get("XTJSX") + " 分");
        jf.setText("加分：" + map.get("XTJF") + " 分");
        ndpf.setText("年度总分：" + map.get("XTNDPF") + " 分");
    }

    @Override
    protected void initView() {
        ((ImageView) findViewById(R.id.hospitalLogo)).setImageBitmap(Hospital.getHosLogo72());
        hospitalName = (TextView) findViewById(R.id.hospitalName);
        totalScore = (TextView) findViewById(R.id.totalScore);
        provinceRank = (TextView) findViewById(R.id.provinceRank);
        areaRankRank = (TextView) findViewById(R.id.areaRankRank);
        wzx = (TextView) findViewById(R.id.wzx);
        jsx = (TextView) findViewById(R.id.jsx);
        jf = (TextView) findViewById(R.id.jf);
        ndpf = (TextView) findViewById(R.id.ndpf);
    }
}
