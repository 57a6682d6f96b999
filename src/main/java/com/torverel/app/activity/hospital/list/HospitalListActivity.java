/*
 * Lists hospitals in a RecyclerView backed by the refresh framework: it supplies
 * HospitalListPresenter, names the getHosList service request, and receives the finished adapter
 * through onHospitalData.
 */
package com.torverel.app.activity.hospital.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceRefreshActivity;
import com.torverel.app.base.bean.Hospital;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.recyclerView.RecyclerAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.List;
import java.util.Map;

/**
 * 医院列表
 */

public class HospitalListActivity extends ServiceRefreshActivity<List<Map<String, String>>> implements HospitalListView {

    private RecyclerView recyclerView;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        return new HospitalListPresenter(this);
    }
    
    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("医院列表").uploadModuleLog("医院列表").setContentView(R.layout.heal_app_hospital_list_activity);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The request passes the current hospital ID as HOSID, e.g. an ID of 5 becomes the pair
        // "HOSID", "5".
        return new CXFServiceBean("getHosList", new String [] {"HOSID",Hospital.getHosID() +""});
    }

    @Override
    public void onHospitalData(RecyclerAdapter<Map<String, String>> adapter) {
        // recyclerView must already have been found by initView when this is called, otherwise it
        // is null.
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // The presenter calls this only when it first creates its adapter, so the divider is not
        // added twice.
        recyclerView.addItemDecoration(new LinearDividerDecoration(context,
                1, R.attr.divider10));
    }

    @Override
    protected void initView() {
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    }
}
