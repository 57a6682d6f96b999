/*
 * Shows a refreshable list of a patient's key indicators, with each row holding a line chart of
 * its history. The refresh request is built here from the patient id, taken from the BRID intent
 * extra or else from Patient. That id is handed to DialysisSufficiencyPresenter so its per-row
 * requests and cache keys match. The presenter is created in onMPresenter and receives the
 * RecyclerView in initView. It returns the adapter through onKeyIndicator once the first non-empty
 * indicator list arrives.
 */
package com.torverel.app.activity.chart.sufficiency;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceRefreshActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.bean.User;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Describe 透析充分性-活动页面
 */
public class DialysisSufficiencyActivity extends ServiceRefreshActivity<List<Map<String, String>>> implements DialysisSufficiencyView {

    private RecyclerView recyclerView;
    private DialysisSufficiencyPresenter dialysisSufficiencyPresenter;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // The presenter is also kept in a field because onRefreshServiceBean and initView call it
        // directly, so both depend on this having run first.
        return dialysisSufficiencyPresenter = new DialysisSufficiencyPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("透析充分性").uploadModuleLog("透析充分性")
                .setContentView(R.layout.heal_app_dialysis_sufficiency_activity);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        String brid;
        // An explicit BRID extra also replaces User's sufficiency map with an empty HashMap before
        // the request.
        if (getIntent().getStringExtra("BRID") != null) {
            brid = getIntent().getStringExtra("BRID");
            User.setDialysisSufficiencyMap(new HashMap<>());
        } else {
            // Concatenating with an empty string turns whatever Patient.getBrid returns into the
            // request text.
            brid = Patient.getBrid() + "";
        }
        // The id is set before the request so that chart cache keys and per-row requests use the
        // same id as this refresh.
        dialysisSufficiencyPresenter.setBrid(brid);
        return new CXFServiceBean("getKeyIndicator"/*接口名*/, new String[]{"BRID", brid})/*接口参数对，此处为“键”+“值”的格式*/
                .setCxfServiceType(CXFServiceType.HOSPITAL/*接口版本类型，即接口所在应用*/);
    }

    @Override
    public void onKeyIndicator(RecyclerAdapter<Map<String, String>> adapter) {
        // Runs once per presenter, since later refreshes only notify the existing adapter, so the
        // divider decoration is added a single time.
        recyclerView.setAdapter(adapter);
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider10));
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
        dialysisSufficiencyPresenter.setRecyclerView(recyclerView);
    }
}
