/*
 * Lists the current patient's billing dates as a paged, sectioned list with pull-to-refresh and
 * load-more. Refresh and load-more both build the same "getDialysisFeeList" request from the
 * patient id, the base class's PAGE and PAGE_COUNT(). The presenter builds the adapter and returns
 * it through onFeeAdapter, and it also handles taps on the rows.
 */
package com.torverel.app.activity.patient.fee.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 经费查询集合
 * Android一级Activity
 * </pre>
 */
public class PatDialysisFeeActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PatDialysisFeeView {
    private RecyclerView feeView;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // Passing this lets the presenter use the activity as its view, as a Context and as the
        // PatDialysisFeeActivity it opens screens from.
        return new PatDialysisFeePresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("费用查询").uploadModuleLog("费用查询列表").setContentView(R.layout.heal_app_pat_dialysis_fee);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The page sent is whatever PAGE holds when the request is built, so refresh and load-more
        // differ only through that value.
        return new CXFServiceBean("getDialysisFeeList", new String[]{"BRID", ""+Patient.getBrid(),"PAGE",""+ PAGE,"COUNT",""+ PAGE_COUNT()}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getDialysisFeeList", new String[]{"BRID", ""+Patient.getBrid(),"PAGE",""+ PAGE,"COUNT",""+ PAGE_COUNT()}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onFeeAdapter(SectionAdapter<Map<String, String>> feeAdapter) {
        // Called once, on the first refresh result, so the decoration is added a single time.
        feeView.setAdapter(feeAdapter);
        feeView.setLayoutManager(new LinearLayoutManager(context));
        feeView.addItemDecoration(new LinearDividerDecoration(context,LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    @Override
    protected void initView() {
        // Must run before the first refresh result, since onFeeAdapter uses feeView without a null
        // check.
        feeView = (RecyclerView) findViewById(R.id.swipe_target);
    }
}
