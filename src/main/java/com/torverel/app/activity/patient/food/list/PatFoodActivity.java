/*
 * Shows a patient's diet-survey records as a paged, sectioned list and lets the user add or open
 * an entry. The base class drives refresh and load-more through the two CXFServiceBean builders.
 * The presenter built in onMPresenter receives the results and hands back its adapter through
 * onFoodAdapter. Both the toolbar add action and item taps open the detail screen for result, and
 * a RESULT_OK return triggers a refresh.
 */
package com.torverel.app.activity.patient.food.list;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.activity.patient.food.detail.PatFoodDetailActivty;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.common.widget.MPopupWindow;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

public class PatFoodActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PatFoodView {
    private PatFoodPresenter patFoodPresenter;
    private RecyclerView foodView;

    /**
     * Called by the presenter only when it first builds its adapter, so the divider decoration is
     * added once per presenter. The layout manager set in initView is replaced here with one built
     * from the inherited context.
     */
    @Override
    public void onFoodAdapter(SectionAdapter<Map<String, String>> foodAdapter) {
        foodView.setAdapter(foodAdapter);
        foodView.setLayoutManager(new LinearLayoutManager(context));
        foodView.addItemDecoration(
                new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        patFoodPresenter = new PatFoodPresenter(this);
        return patFoodPresenter;
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        // Both builders send the patient's BRID with the inherited PAGE and PAGE_COUNT() as read
        // at call time, for the HOSPITAL service type; for example, PAGE 2 sends the pair "PAGE",
        // "2".
        return new CXFServiceBean("getPatFoodList",
                new String[]{"BRID", "" + Patient.getBrid(), "PAGE", "" + PAGE, "COUNT", "" + PAGE_COUNT()})
                .setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        return new CXFServiceBean("getPatFoodList",
                new String[]{"BRID", "" + Patient.getBrid(), "PAGE", "" + PAGE, "COUNT", "" + PAGE_COUNT()})
                .setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("膳食调查").operate("增加")
                .toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .uploadModuleLog("膳食调查列表")
                .setContentView(R.layout.heal_app_pat_food_list);
    }

    @Override
    protected void initView() {
        foodView = (RecyclerView) findViewById(R.id.swipe_target);
        foodView.setNestedScrollingEnabled(false);
        foodView.setLayoutManager(new LinearLayoutManager(this));
    }

    @Override
    public void onToolBarOperateClick(View view) {
        super.onToolBarOperateClick(view);
        // The detail screen opens only after a date is picked. The picked string is passed under
        // DCRQ, the same key item taps use, and request code 1000 brings the result back to this
        // activity.
        new MPopupWindow().datePickerPopupWindow(context, view, new MPopupWindow.OnDatePickerListener() {
            @Override
            public void onDatePicker(String date) {
                addIntent(new Intent(context, PatFoodDetailActivty.class))
                        .putString("DCRQ", date)
                        .openActivityForResult(1000);
            }
        });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any RESULT_OK triggers a refresh regardless of request code, which covers both the add
        // path and the presenter's item-tap path.
        if (resultCode == Activity.RESULT_OK) {
            onRefreshing();
        }
    }
}
