/*
 * Shows a patient's assessment records as a paged, sectioned list from the getAssessList service,
 * and opens the detail screen to add a record or open an existing one. The presenter created in
 * onMPresenter receives each refreshed or appended page, builds the adapter, and passes it back
 * through onEvaluateAdapter. Both the toolbar button and item clicks open the detail screen with
 * EVALUATE_XT_REQUEST, so a successful return from either reloads the list.
 */
package com.torverel.app.activity.patient.evaluate.xt.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.xt.detail.PatEvaluateXTActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

import java.util.List;
import java.util.Map;

public class PatEvaluateXTListActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PatEvaluateXTListView {
    /**
     * Bound in initView to the layout's swipe_target view; it must be set before onEvaluateAdapter
     * runs, or setAdapter would be called on null.
     */
    private RecyclerView evaluateView;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        return new PatEvaluateXTListPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("透析后评估").operate("增加").
                toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION).
                uploadModuleLog("透析后评估列表").
                setContentView(R.layout.heal_app_xt_evaluate_list_activity);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a RESULT_OK return with EVALUATE_XT_REQUEST triggers onRefreshing; a cancelled
        // return or any other request code leaves the list unchanged.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConstant.EVALUATE_XT_REQUEST:
                        onRefreshing();
                        break;
                }
                break;
        }
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The refresh and load-more requests are identical and differ only in the PAGE value at
        // call time; the patient id comes from the static Patient.getPatID().
        return new CXFServiceBean("getAssessList", new String[]{
                "PATID", Patient.getPatID() + "",
                "PAGE", PAGE + "",
                "COUNT", PAGE_COUNT() + ""
        });
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getAssessList", new String[]{
                "PATID", Patient.getPatID() + "",
                "PAGE", PAGE + "",
                "COUNT", PAGE_COUNT() + ""
        });
    }

    @Override
    public void onEvaluateAdapter(SectionAdapter<Map<String, String>> evaluateAdapter) {
        evaluateView.setAdapter(evaluateAdapter);
        evaluateView.setLayoutManager(new LinearLayoutManager(context));
        evaluateView.addItemDecoration(new LinearDividerDecoration(context, 1, R.attr.divider2));
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // The add button passes ASSESSID "0", while the presenter's item clicks pass the tapped
        // record's ASSESSID; both use the same request code, so either return refreshes the list.
        addIntent(new Intent(context, PatEvaluateXTActivity.class))
                .putString("ASSESSID", "0").openActivityForResult(AppConstant.EVALUATE_XT_REQUEST);
    }

    @Override
    protected void initView() {
        evaluateView = (RecyclerView) findViewById(R.id.swipe_target);
    }
}
