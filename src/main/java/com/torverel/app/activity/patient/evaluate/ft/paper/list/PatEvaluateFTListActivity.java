/*
 * Shows a paged list of the current patient's dialysis self-assessments, fetched from the hospital
 * service. The presenter builds the adapter on the first refresh and passes it back through
 * onEvaluateAdapter. The add button and list-item clicks open the editor for a result. When the
 * editor returns RESULT_OK, the list is refreshed so new or changed entries appear.
 */
package com.torverel.app.activity.patient.evaluate.ft.paper.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.paper.detail.mian.PatEvaluateFTActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.activity.swipe.page.EPage;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

/**
 * 腹透自评列表
 */

public class PatEvaluateFTListActivity extends ServiceLoadMoreActivity<List<Map<String, String>>>
        implements PatEvaluateFTListView
{
    private RecyclerView evaluateView;
    
    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter()
    {
        // The presenter builds the list adapter and handles refresh and load-more results.
        return new PatEvaluateFTListPresenter(this);
    }
    
    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState)
    {
        title("腹透自评")
                .operate("增加")
                .toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .uploadModuleLog("腹透自评(随访)列表")
                .setContentView(R.layout.heal_app_ft_evaluate_list_activity);
        
        // Sets the normal page size, which is read back through PAGE_COUNT() in both requests.
        setPageCount(EPage.NORMAL);
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // Refreshes only when the result is RESULT_OK and the request was EVALUATE_FT_REQUEST; the
        // editor sets RESULT_OK only after a successful save.
        switch (resultCode)
        {
            case RESULT_OK:
                switch (requestCode)
                {
                    case AppConstant.EVALUATE_FT_REQUEST:
                        onRefreshing();
                        break;
                }
                break;
        }
    }
    
    @Override
    public CXFServiceBean onRefreshServiceBean()
    {
        // The request sends the patient id, the current page and the page size, all converted to
        // strings.
        return new CXFServiceBean("getPeritonealEvaluateList", new String[]{"BRID", Patient.getBrid() + "", "PAGE",
                PAGE + "", "COUNT", PAGE_COUNT() + ""})
                .setCxfServiceType(CXFServiceType.HOSPITAL);
    }
    
    @Override
    public CXFServiceBean onLoadMoreServiceBean()
    {
        // Built the same way as the refresh request; only the current PAGE value differs between
        // the two calls.
        return new CXFServiceBean("getPeritonealEvaluateList", new String[]{"BRID", Patient.getBrid() + "", "PAGE",
                PAGE + "", "COUNT", PAGE_COUNT() + ""})
                .setCxfServiceType(CXFServiceType.HOSPITAL);
    }
    
    @Override
    public void onEvaluateAdapter(SectionAdapter<Map<String, String>> evaluateAdapter)
    {
        // The presenter calls this only once, on the first refresh, so the divider decoration is
        // added a single time.
        evaluateView.setAdapter(evaluateAdapter);
        evaluateView.setLayoutManager(new LinearLayoutManager(context));
        evaluateView
                .addItemDecoration(new LinearDividerDecoration(context, LinearLayout.VERTICAL, R.attr.divider2));
    }
    
    @Override
    public void onToolBarOperateClick(View view)
    {// 增加
        // An ASSESSID of "0" opens the editor for a new assessment; list items pass their own SFXH
        // instead.
        addIntent(new Intent(context, PatEvaluateFTActivity.class))
                .putString("ASSESSID", "0")
                .openActivityForResult(AppConstant.EVALUATE_FT_REQUEST);
    }
    
    @Override
    protected void initView()
    {
        // Picks up the list view inside the swipe layout.
        evaluateView = (RecyclerView) findViewById(R.id.swipe_target);
    }
}
