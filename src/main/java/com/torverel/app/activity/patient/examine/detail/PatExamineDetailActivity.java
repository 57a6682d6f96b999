/*
 * Shows one examination report. The header labels are filled from the launching intent's extras,
 * and the result rows are fetched by the presenter using the JCXH extra. onCreate sets the layout
 * and inflates the header, then init fills the header and starts the request. When the request
 * returns, onExamineAdapter wraps the adapter so the header appears above the rows.
 */
package com.torverel.app.activity.patient.examine.detail;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.common.util.DateUtil;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;

import java.util.Map;

public class PatExamineDetailActivity extends BaseActivity implements PatExamineDetailView {

    private RecyclerView examineView;
    private View header;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        title("检验明细").uploadModuleLog("检验报告明细").
                setContentView(R.layout.heal_app_examine_detail_activity);
        // The header is inflated with a null parent, so it is not attached here; it only appears
        // once onExamineAdapter adds it to the wrapper.
        header = View.inflate(context, R.layout.heal_app_examine_detail_header, null);
        init();
    }


    @Override
    public void onExamineAdapter(RecyclerAdapter<Map<String, String>> examineAdapter) {
        // Wrapping happens on every delivery, so each response gets a fresh wrapper with the same
        // header view.
        AdapterWrapper<Map<String, String>> adapterWrapper = new AdapterWrapper<>(examineAdapter);
        adapterWrapper.addHeaderView(header);
        examineView.setAdapter(adapterWrapper);
        examineView.setLayoutManager(new LinearLayoutManager(context));
    }

    private void init() {
        // The RecyclerView must be looked up before the request starts, because the success
        // callback calls onExamineAdapter, which uses it. An absent extra is concatenated as the
        // text "null" in the prefixed labels.
        examineView = (RecyclerView) findViewById(R.id.examineView);
        ((TextView) header.findViewById(R.id.examine_title)).setText(getIntent().getStringExtra("JCXM"));
        ((TextView) header.findViewById(R.id.examine_no)).setText("No：" + getIntent().getStringExtra("JYDH"));
        ((TextView) header.findViewById(R.id.examine_date)).setText(DateUtil.getShortDateFormat(getIntent().getStringExtra("KDRQ")));
        ((TextView) header.findViewById(R.id.examine_yblx)).setText("样本类型：" + getIntent().getStringExtra("YBLX"));
        ((TextView) header.findViewById(R.id.examine_doctor)).setText("检验医生：" + getIntent().getStringExtra("KDYS"));
        PatExamineDetailPresenter patExamineDetailPresenter = new PatExamineDetailPresenter(this);
        patExamineDetailPresenter.getExamineDetail(getIntent().getStringExtra("JCXH"));
    }
}
