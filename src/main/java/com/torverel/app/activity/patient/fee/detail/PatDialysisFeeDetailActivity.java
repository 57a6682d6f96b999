/*
 * Shows the fee detail rows for one billing date of the current patient in a pull-to-refresh list.
 * Each refresh request is built from the "JFRQ" intent extra and the patient id. The presenter
 * created in onMPresenter receives the rows and, on the first result, hands back a ready adapter.
 * The activity then attaches that adapter to the RecyclerView and asks the presenter to label the
 * header with the date and fetch the balance.
 */
package com.torverel.app.activity.patient.fee.detail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceRefreshActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

/**
 * <pre>
 * 经费查询明细
 * Android一级Activity
 * </pre>
 */
public class PatDialysisFeeDetailActivity extends ServiceRefreshActivity<List<Map<String, String>>> implements PatDialysisFeeDetailView {
    /**
     * Kept so onFeeDetailAdapter can call setDate and getBalance on the same presenter that builds
     * the list.
     */
    private PatDialysisFeeDetailPresenter patDialysisFeeDetailPresenter;
    private RecyclerView           feeDetailView;
    private String jsonString;
    private String mzxh;
    /**
     * Written in onRefreshServiceBean and read in onFeeDetailAdapter, so a refresh request must be
     * built before the adapter arrives, or the header gets a null date.
     */
    private String date;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        patDialysisFeeDetailPresenter = new PatDialysisFeeDetailPresenter(this);
        return patDialysisFeeDetailPresenter;
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("费用明细").uploadModuleLog("费用查询明细").setContentView(R.layout.heal_app_pat_dialysis_fee_detail);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The date is read again from the intent on every refresh, so all refreshes query the same
        // billing date.
        date = getIntent().getStringExtra("JFRQ");
        // Request parameters go as flat name/value pairs: "BRID", patient id, "DATE", date.
        return new CXFServiceBean("getDialysisFeeDetail",new String[]{"BRID",""+ Patient.getBrid(),"DATE",date}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onFeeDetailAdapter(AdapterWrapper<Map<String, String>> feeDetailAdapter) {
        // The presenter calls this only on its first result, so the layout manager, the divider
        // and the balance request are each set up once per screen.
        feeDetailView.setAdapter(feeDetailAdapter);
        feeDetailView.setLayoutManager(new LinearLayoutManager(context));
        feeDetailView.addItemDecoration(new LinearDividerDecoration(context,LinearLayoutManager.VERTICAL, R.attr.divider2));
        patDialysisFeeDetailPresenter.setDate(date);
        patDialysisFeeDetailPresenter.getBalance(Patient.getBrid()+"",date);
    }

    @Override
    protected void initView() {
        // feeDetailView must be found here before the first result arrives, since
        // onFeeDetailAdapter uses it without a null check.
        feeDetailView = (RecyclerView) findViewById(R.id.swipe_target);
    }
}
