/*
 * Shows a patient's lab reports in a paged, swipe-refresh list, with a filter drawer that opens
 * from the end edge. The presenter is created in onMPresenter and builds both list adapters, and
 * it hands them back through onExamineAdapter and onDrawerAdapter. Picking a drawer entry calls
 * onDrawerListener, which stores days and name, refreshes the list and closes the drawer. Both
 * request builders read brid, name, days and the inherited paging values, so a chosen filter
 * applies to every later request. initView uses the presenter, so onMPresenter must have run
 * before it.
 */
package com.torverel.app.activity.patient.examine.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;

import com.torverel.app.R;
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

public class PatExamineListActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PatExamineListView {
    private PatExamineListPresenter patExamineListPresenter;

    private DrawerLayout mDrawerLayout;
    private RecyclerView examineView;
    private RecyclerView mDrawerView;

    /**
     * Before any filter is picked, requests send DAYS=0 and ZHMC="". A time filter sets days and
     * clears name, and a type filter sets name and resets days to 0, so only one kind of filter is
     * active at a time.
     */
    private int days = 0;
    private int brid;
    private String name = "";

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        return patExamineListPresenter = new PatExamineListPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("检验报告").operate("筛选").toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .uploadModuleLog("检验报告列表").setContentView(R.layout.heal_app_examine_list_activity);
        setPageCount(EPage.LARGE);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first press of Back, not a held repeat, closes an open drawer, and that press
        // is consumed. Otherwise the key goes to the default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            if (mDrawerLayout.isDrawerVisible(Gravity.END)) {
                mDrawerLayout.closeDrawer(Gravity.END);
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // Parameters are passed as alternating key/value strings. Refresh and load-more build the
        // same parameter set, so the page that comes back depends only on the inherited PAGE value
        // at call time.
        return new CXFServiceBean("getExamineListWithPage", new String[]{"BRID", "" + brid, "ZHMC", name,
                "DAYS", "" + days, "PAGE", "" + PAGE, "COUNT", "" + PAGE_COUNT()}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return new CXFServiceBean("getExamineListWithPage", new String[]{"BRID", "" + brid, "ZHMC", name,
                "DAYS", "" + days, "PAGE", "" + PAGE, "COUNT", "" + PAGE_COUNT()}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onExamineAdapter(SectionAdapter<Map<String, String>> adapter) {
        examineView.setAdapter(adapter);
        examineView.setLayoutManager(new LinearLayoutManager(context));
        examineView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    @Override
    public void onToolBarOperateClick(View view) {
        if (!mDrawerLayout.isDrawerVisible(Gravity.END)) {
            mDrawerLayout.openDrawer(Gravity.END, true);
        }
    }

    @Override
    protected void initView() {
        // The BRID extra arrives as a string and is parsed to an int, so a non-numeric value
        // throws NumberFormatException. When the extra is absent, the id comes from
        // Patient.getBrid().
        brid = getIntent().getStringExtra("BRID") != null ? Integer.parseInt(getIntent().getStringExtra("BRID"))
                : Patient.getBrid();
        examineView = (RecyclerView) findViewById(R.id.swipe_target);
        mDrawerView = (RecyclerView) findViewById(R.id.right_drawer);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // This must come after the findViewById calls, because the presenter calls back
        // onDrawerAdapter, which uses mDrawerView.
        patExamineListPresenter.initDrawerListView();
    }

    @Override
    public void onDrawerAdapter(SectionAdapter<Map<String, Object>> adapter) {
        mDrawerView.setAdapter(adapter);
        mDrawerView.setLayoutManager(new LinearLayoutManager(context));
        mDrawerView.addItemDecoration(new LinearDividerDecoration(context, LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    /**
     * Called from a drawer click with the filter values. The list is refreshed before the drawer
     * is closed.
     */
    @Override
    public void onDrawerListener(int days, String name) {
        this.days = days;
        this.name = name;
        onRefreshing();
        closeDrawer();
    }

    /**
     * The null check covers calls made before initView has assigned mDrawerLayout.
     */
    private void closeDrawer() {
        if (mDrawerLayout != null && mDrawerLayout.isDrawerVisible(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        }
    }
}
