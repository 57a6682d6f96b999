/*
 * Lists the patient's uploaded peritoneal lab-sheet images page by page and lets the user open one
 * or add one. The load-more base class asks this activity for a service bean on refresh and on
 * paging. PatImageFTListPresenter receives the results, builds a sectioned adapter and hands it
 * back through onImageAdapter. The toolbar's add action and row taps both open PatImageFTActivity
 * under EVALUATE_FT_REQUEST, and an OK result from it triggers a refresh.
 */
package com.torverel.app.activity.patient.evaluate.ft.image.list;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.torverel.app.base.common.AppConstant;
import com.torverel.app.R;
import com.torverel.app.activity.patient.evaluate.ft.image.detail.main.PatImageFTActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.app.base.bean.Patient;
import com.torverel.app.base.toolbar.ToolBarType;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.sectionRecyclerView.SectionAdapter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

public class PatImageFTListActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PatImageFTListView {

    /**
     * Bound in initView; its adapter, layout manager and divider are set only in onImageAdapter.
     */
    private RecyclerView imageRecyclerView;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        return new PatImageFTListPresenter(this);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        title("腹透检验单")
                .operate("增加")
                .toolBarType(ToolBarType.TITLE_WITH_BACK_AND_OPERATION)
                .uploadModuleLog("腹透自评(检验单上传)列表")
                .setContentView(R.layout.heal_app_ft_image_list_activity);
    }

    @Override
    protected void initView() {
        // Looks up the list by the id swipe_target in the layout set in onServiceView.
        imageRecyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads only when the result is RESULT_OK and it came from EVALUATE_FT_REQUEST;
        // cancelled returns and other request codes leave the list as it is.
        switch (resultCode) {
            case RESULT_OK:
                switch (requestCode) {
                    case AppConstant.EVALUATE_FT_REQUEST:
                        onRefreshing();
                        break;
                }
                break;
        }
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        // Calls getPeritonealImageList with the patient's BRID, the current PAGE and PAGE_COUNT(),
        // all sent as strings and read at call time, so the page sent is whatever the base class
        // holds when it asks.
        return new CXFServiceBean("getPeritonealImageList", new String[]{
                "BRID", Patient.getBrid() + "",
                "PAGE", PAGE + "",
                "COUNT", PAGE_COUNT() + ""
        }).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        // Built the same way as the refresh bean; the only values that can differ between the two
        // requests are BRID, PAGE and PAGE_COUNT() at call time.
        return new CXFServiceBean("getPeritonealImageList", new String[]{
                "BRID", Patient.getBrid() + "",
                "PAGE", PAGE + "",
                "COUNT", PAGE_COUNT() + ""
        }).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public void onImageAdapter(SectionAdapter<Map<String, String>> imageAdapter) {
        // The presenter calls this only when it first creates the adapter. Later refreshes update
        // that same adapter, so the divider decoration is not added twice.
        imageRecyclerView.setAdapter(imageAdapter);
        imageRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        imageRecyclerView.addItemDecoration(new LinearDividerDecoration(context,
                LinearLayoutManager.VERTICAL, R.attr.divider2));
    }

    @Override
    public void onToolBarOperateClick(View view) {
        // Opens PatImageFTActivity with no JYXH, unlike a row tap, under the same request code, so
        // saving a new sheet also refreshes the list.
        addIntent(new Intent(context, PatImageFTActivity.class))
                .openActivityForResult(AppConstant.EVALUATE_FT_REQUEST);
    }

}
