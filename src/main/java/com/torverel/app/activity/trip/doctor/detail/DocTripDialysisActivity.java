/*
 * Detail screen for one travel dialysis request on the doctor side. Most fields are filled
 * straight from intent extras set by the list screen, while the diagnosis is fetched by REQUESTID
 * through the presenter and written in onDialysePatientInfo. All editable fields are disabled, and
 * the bottom accept bar is shown only when the status is "1". Confirming the accept dialog sends
 * status "2", and if the server reports success, the presenter closes this screen with RESULT_OK.
 */
package com.torverel.app.activity.trip.doctor.detail;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.torverel.app.R;
import com.torverel.app.base.activity.progress.ServiceProgressActivity;
import com.torverel.app.base.listener.MOnClickListener;
import com.torverel.common.widget.MDialog;
import com.torverel.network.request.retrofit.service.gson.GsonUtil;

import java.util.List;
import java.util.Map;

public class DocTripDialysisActivity extends ServiceProgressActivity implements DocTripDialysisView {
    /**
     * Defaults of "0" keep these non-null when the extras are absent, so requestStatus.equals in
     * init cannot hit null.
     */
    private String requestID = "0";
    private String requestStatus = "0";
    private String PatInfo, DiagInfo, PresHeadInfo, PresDetailInfo;
    private EditText to_hospital, start_time, end_time, bzxx,patZdxx;
    private DocTripDialysisPresenter docTripDialysisPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("旅游透析")
                .uploadModuleLog("旅游透析详情(医护端)")
                .setContentView(R.layout.heal_app_doc_trip_dialysis_activity);
        init();
    }

    //初始化
    private void init() {
        // onClickListener is set by a field initializer, so it already exists when init runs from
        // onCreate, even though it is declared further down.
        findViewById(R.id.accept_button).setOnClickListener(onClickListener);//接收按钮
        RelativeLayout bottom_layout = (RelativeLayout) findViewById(R.id.bottom_layout);//底部布局
        EditText from_hospital = (EditText) findViewById(R.id.from_hospital);//原定医院
        EditText patName = (EditText) findViewById(R.id.patName);//患者信息
        patZdxx = (EditText) findViewById(R.id.patZdxx);//诊断信息
        to_hospital = (EditText) findViewById(R.id.to_hospital);//前往地点
        to_hospital.setOnClickListener(onClickListener);
        start_time = (EditText) findViewById(R.id.start_time);//透析时间
        start_time.setOnClickListener(onClickListener);
        end_time = (EditText) findViewById(R.id.end_time);//透析时间
        end_time.setOnClickListener(onClickListener);
        bzxx = (EditText) findViewById(R.id.bzxx);//EditText 备注信息

        // Created before the extras are read because the REQUESTID branch below uses it right
        // away.
        docTripDialysisPresenter = new DocTripDialysisPresenter(this);
        //获取病患的基本信息
        if (getIntent().getStringExtra("REQUESTID") != null) {
            requestID = getIntent().getStringExtra("REQUESTID");
            // The patient info request is sent only when a REQUESTID extra exists; otherwise
            // requestID stays "0" and no request is made.
            docTripDialysisPresenter.getTravelDialysePatientInfo(requestID);
        }
        //将接收到的信息装载到控件中去
        if (getIntent().getStringExtra("REQUESTSTATUS") != null) { //状态
            requestStatus = getIntent().getStringExtra("REQUESTSTATUS");
        }
        if (getIntent().getStringExtra("TOHOSNAME") != null) {   //前往地点
            to_hospital.setText(getIntent().getStringExtra("TOHOSNAME"));
        }
        if (getIntent().getStringExtra("FROMHOSNAME") != null) {  //原定医院
            from_hospital.setText(getIntent().getStringExtra("FROMHOSNAME"));
        }
        if (getIntent().getStringExtra("BZXX") != null) {//备注信息
            bzxx.setText(getIntent().getStringExtra("BZXX"));
        }
        if (getIntent().getStringExtra("STARTDATE") != null) {//开始时间
            start_time.setText(getIntent().getStringExtra("STARTDATE"));
        }
        if (getIntent().getStringExtra("ENDDATE") != null) { //结束时间
            end_time.setText(getIntent().getStringExtra("ENDDATE"));
        }
        if (getIntent().getStringExtra("PATINFO") != null) { //患者信息
            patName.setText(getIntent().getStringExtra("PATINFO"));
        }
        //根据状态显示底部按钮与否
        if (requestStatus.equals("1")) {
            bottom_layout.setVisibility(View.VISIBLE);
        } else { //2代表接受，9代表撤回
            bottom_layout.setVisibility(View.GONE);
        }
        //请求，接收等状态下，EditText均不可编辑
        setEnable(false);

    }

    //点击事件
    private MOnClickListener onClickListener = new MOnClickListener() {
        @Override
        public void onCustomClick(View v) {
            switch (v.getId()) {
                case R.id.accept_button:  //接收按钮
                    MDialog.createSelectedDialog(context, "提示", "确定要接收该申请单吗？", "取消", "确定", new MDialog.OnClickCallBackListener() {
                        @Override
                        public void onClickCallBack() {
                            // The status sent is fixed to "2" and stored in the field before the
                            // request, whatever the server answers.
                            requestStatus = "2";
                            docTripDialysisPresenter.acceptTravelDialyse(requestID, requestStatus);
                        }
                    }).show();
                    break;
            }
        }
    };

    //透析患者信息回传接口
    @Override
    public void onDialysePatientInfo(Map<String, String> map) {
        PatInfo = map.get("PATINFO");
        DiagInfo = map.get("DIAGINFO");
        PresHeadInfo = map.get("PRESHEADINFO");
        PresDetailInfo = map.get("PRESDETAILINFO");

        // DIAGINFO holds a JSON array that GsonUtil turns into maps, and every entry must have a
        // ZDLB value. Only entries whose ZDLB is "1" are written, so when several match, the last
        // one's JBMC remains.
        List<Map<String, String>> DiagInfoList = GsonUtil.getCollection(DiagInfo);
        for (Map<String, String> diagMap : DiagInfoList) {
            if (diagMap.get("ZDLB").equals("1")) {
                patZdxx.setText(diagMap.get("JBMC"));
            }
        }
    }

    // 设置控件是否可编辑
    private void setEnable(boolean isEnable) {
        to_hospital.setEnabled(isEnable); //前往地点
        start_time.setEnabled(isEnable);  //开始时间
        end_time.setEnabled(isEnable);    //结束时间
        bzxx.setEnabled(isEnable);        //备注信息
    }
}
