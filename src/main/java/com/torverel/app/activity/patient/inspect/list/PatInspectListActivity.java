/*
 * Shows a paged list of records for one patient id. initView reads the id, the base class gets
 * PatInspectListPresenter from onMPresenter, and pages are fetched with the service beans built
 * here. The presenter hands back a section adapter, which onInspectAdapter attaches to the list.
 * Refresh and load-more send identical parameters, built from brid and the base class's current
 * PAGE and PAGE_COUNT() values.
 */
package com.torverel.app.activity.patient.inspect.list;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.activity.swipe.page.EPage;
import com.torverel.app.base.bean.Patient;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

// 检查报告列表
public class PatInspectListActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PatInspectListView {

    /**
     * Patient id sent as the BRID request parameter; it is set in initView from the intent extra
     * or from Patient.getBrid().
     */
    private int brid;

    private RecyclerView inspectView;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // The page size is chosen here, while the presenter is being built and returned.
        setPageCount(EPage.NORMAL);
        return new PatInspectListPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("检查报告").uploadModuleLog("检查报告列表").setContentView(R.layout.heal_app_inspect_list_activity);
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // The parameter array alternates names and values (BRID, PAGE, COUNT), with each value
        // turned into a string; the call goes to the HOSPITAL service type.
        return new CXFServiceBean("getInspectListWithPage",
                new String[]{"BRID", brid + "", "PAGE",PAGE+"","COUNT",PAGE_COUNT()+""}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        // Same request as refresh; which page comes back depends only on PAGE at the moment of the
        // call.
        return new CXFServiceBean("getInspectListWithPage",
                new String[]{"BRID", brid + "", "PAGE",PAGE+"","COUNT",PAGE_COUNT()+""}).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onInspectAdapter(SectionAdapter<Map<String, String>> inspectAdapter) {
        // The presenter calls this only on its first successful refresh and updates the same
        // adapter later, so the layout manager and divider are added once.
        inspectView.setAdapter(inspectAdapter);
        inspectView.setLayoutManager(new LinearLayoutManager(context));
        inspectView.addItemDecoration(new LinearDividerDecoration(context,
                RecyclerView.VERTICAL, R.attr.divider2));
    }

    @Override
    protected void initView() {
        // A BRID extra overrides Patient.getBrid(); it must hold a decimal integer, or
        // Integer.parseInt throws NumberFormatException.
        brid = getIntent().getStringExtra("BRID") != null ? Integer.parseInt(getIntent().getStringExtra("BRID")) :  Patient.getBrid();
        // inspectView must be assigned here before onInspectAdapter runs, since that method
        // dereferences it.
        inspectView = (RecyclerView) findViewById(R.id.swipe_target);
    }
}
