/*
 * Screen for a configurable list module. initView reads VIEWID and PARAMAP from the intent and
 * asks the presenter for the module's configuration map. onPubViewList stores that map in modMap,
 * sets the title and layout, and finds the RecyclerView. onPubAdapter then attaches the adapter
 * the presenter built. Refresh and load-more requests take the service name from modMap and send
 * paraMap, adding paging fields when the module pages. modMap and recyclerView stay null until
 * onPubViewList runs, so the paging and service methods depend on that call coming first.
 */
package com.torverel.app.base.pubview;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.torverel.app.R;
import com.torverel.app.base.activity.InitActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.swipe.activity.ServiceLoadMoreActivity;
import com.torverel.common.util.SerializableUtil;
import com.torverel.custom.widget.adapter.recyclerView.decoration.LinearDividerDecoration;
import com.torverel.custom.widget.adapter.recyclerView.wrapper.AdapterWrapper;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.bean.CXFServiceType;

import java.util.List;
import java.util.Map;

public class PubActivity extends ServiceLoadMoreActivity<List<Map<String, String>>> implements PubView {

    private String title = "";

    private PubPresenter pubPresenter;

    private RecyclerView recyclerView;
    private String viewId;
    private Map<String, String> paraMap;
    private Map<String, String> modMap;
    private InitActivity initActivity;

    @Override
    public IPresenter<List<Map<String, String>>> onMPresenter() {
        // Kept in a field as well as returned, because initView calls getPubViewList on it
        // directly.
        return pubPresenter = new PubPresenter(this);
    }

    @Override
    public boolean onLoadMoreEnabled() {
        // Paging is on only when the config's INPARA_PAGE is "1".
        return modMap.get("INPARA_PAGE").equals("1");
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {

        // PAGE and COUNT are written into the same paraMap on every request, overwriting the
        // previous values. Modules that don't page send paraMap as it came from the intent.
        if (modMap.get("INPARA_PAGE").equals("1")) {
            paraMap.put("PAGE", "" + PAGE);
            paraMap.put("COUNT", "" + PAGE_COUNT());
        }

        // The backend method that fills the list is whatever SERVERNAME the module configuration
        // names.
        return new CXFServiceBean(modMap.get("SERVERNAME"), paraMap).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {

        if (modMap.get("INPARA_PAGE").equals("1")) {
            paraMap.put("PAGE", "" + PAGE);
            paraMap.put("COUNT", "" + PAGE_COUNT());
        }

        return new CXFServiceBean(modMap.get("SERVERNAME"), paraMap).setCxfServiceType(CXFServiceType.HOSPITAL);
    }

    @Override
    protected void onServiceView(@Nullable Bundle savedInstanceState) {
        // title is still empty here; the configured TITLE is applied when onPubViewList runs.
        initActivity = title(title);

    }

    @Override
    protected void initView() {
        viewId = getIntent().getStringExtra("VIEWID");
        // PARAMAP arrives wrapped in a SerializableUtil. Its BRID entry goes to the presenter for
        // the optional patient header.
        paraMap = (Map<String, String>) ((SerializableUtil) getIntent().getExtras().get("PARAMAP")).getCollection();
        pubPresenter.getPubViewList(viewId, paraMap.get("BRID"));

    }

    @Override
    public void onPubViewList(Map<String, String> map) {
        modMap = map;
        initActivity = title(modMap.get("TITLE")).uploadModuleLog("通用列表模块——" + modMap.get("TITLE"));
        // The layout is set only once the config arrives, so recyclerView is null until this line
        // and the next have run.
        initActivity.setContentView(R.layout.heal_app_pub_view_normal);
        recyclerView = (RecyclerView) findViewById(R.id.swipe_target);
    }

    @Override
    public void onPubAdapter(AdapterWrapper<Map<String, String>> pubAdapter) {

        recyclerView.setAdapter(pubAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.addItemDecoration(new LinearDividerDecoration(context, 1, R.attr.divider2));
    }

}
