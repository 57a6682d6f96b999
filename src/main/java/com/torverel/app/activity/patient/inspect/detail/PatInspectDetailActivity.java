/*
 * Shows one inspection report. The header fields come straight from the launching intent's extras
 * (JCBW, JCDH, JCRQ, JCSB, BGYS). The ZWBG and BGJG texts are fetched through
 * PatInspectDetailPresenter using the JCXH extra and are written back through onInspectData once
 * the response arrives.
 */
package com.torverel.app.activity.patient.inspect.detail;

import android.os.Bundle;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.common.util.DateUtil;

public class PatInspectDetailActivity extends BaseActivity implements PatInspectDetailView {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before init() runs because init looks up its TextViews with
        // findViewById.
        title("检查明细").uploadModuleLog("检查报告明细").setContentView(R.layout.heal_app_inspect_detail_activity);
        init();
    }

    @Override
    public void onInspectData(String zwbg, String bgjg) {
        ((TextView) findViewById(R.id.inspect_zwbg)).setText(zwbg);
        ((TextView) findViewById(R.id.inspect_bgjg)).setText(bgjg);
    }

    private void init() {
        ((TextView) findViewById(R.id.inspect_title)).setText(getIntent().getStringExtra("JCBW"));
        ((TextView) findViewById(R.id.inspect_no)).setText("检查单号：" + getIntent().getStringExtra("JCDH"));
        ((TextView) findViewById(R.id.inspect_date)).setText(DateUtil.getShortDateFormat(getIntent().getStringExtra("JCRQ")));
        ((TextView) findViewById(R.id.inspect_device)).setText("报告设备：" + getIntent().getStringExtra("JCSB"));
        ((TextView) findViewById(R.id.inspect_doctor)).setText("报告医师：" + getIntent().getStringExtra("BGYS"));
        // The activity itself is passed as the view, so the asynchronous response fills the two
        // report TextViews on this screen.
        PatInspectDetailPresenter patInspectDetailPresenter = new PatInspectDetailPresenter(this);
        patInspectDetailPresenter.getInspectDetail(getIntent().getStringExtra("JCXH"));
    }
}
