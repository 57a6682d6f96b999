/*
 * Runs the dietary survey detail screen, building on a refreshing service activity. Each refresh
 * requests the food ingredient dictionary from the hospital service, and the presenter handles the
 * result. Once the presenter has also loaded the survey rows, it hands back a sectioned adapter
 * through onPatFoodDetailAdapter. The toolbar operation button saves the rows. The presenter reads
 * the survey date through getDcrq, and it is taken from the "DCRQ" intent extra in initView.
 */
package com.torverel.app.activity.patient.food.detail;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceRefreshActivity;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.Section2Adapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

import java.util.List;
import java.util.Map;

public class PatFoodDetailActivty extends ServiceRefreshActivity<List<Map<String, String>>> implements PatFoodDetailView {
    private PatFoodDetailPresenter patFoodDetailPresenter;
    private SwipeMenuRecyclerView foodView;
    /**
     * Holds the "DCRQ" intent extra read in initView; it is null when the extra is absent, and the
     * presenter sends it with both the load and the save requests.
     */
    private String dcrq;

    String getDcrq() {
        return dcrq;
    }

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // The presenter is kept in a field as well as returned, because initView and the toolbar
        // handler call it directly, so initView needs this method to have run first.
        return patFoodDetailPresenter = new PatFoodDetailPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("膳食调查")
                .operate("保存")
                .toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .uploadModuleLog("膳食调查明细")
                .setContentView(R.layout.heal_app_pat_food_detail);
    }

    @Override
    protected void initView() {
        foodView = (SwipeMenuRecyclerView) findViewById(R.id.swipe_target);
        Intent intent = getIntent();
        dcrq = intent.getStringExtra("DCRQ");

        foodView.setNestedScrollingEnabled(false);
        foodView.setLayoutManager(new LinearLayoutManager(this));
        // The swipe menu is wired before any adapter exists; the adapter arrives later through
        // onPatFoodDetailAdapter, after the dictionary and detail requests succeed.
        patFoodDetailPresenter.SetSwipeMenuItemClick(foodView);
    }

    @Override
    public void onPatFoodDetailAdapter(Section2Adapter<Map<String, String>> foodAdapter) {
        foodView.setAdapter(foodAdapter);
        foodView.setLayoutManager(new LinearLayoutManager(context));
        foodView.addItemDecoration(new LinearDividerDecoration(context, DividerItemDecoration.VERTICAL, R.attr.divider2));
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The presenter's onRefreshSuccess takes this call's result as the dictionary and only
        // then requests the survey rows.
        return new CXFServiceBean("getFoodIngredientDict").setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onToolBarOperateClick(View view) {
        super.onToolBarOperateClick(view);
        // Saving reads the rows as currently edited on screen, including quantities typed but not
        // yet confirmed.
        patFoodDetailPresenter.SavePatFoodDetail();
    }
}
