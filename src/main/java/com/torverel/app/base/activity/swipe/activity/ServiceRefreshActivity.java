/*
 * Base activity for a pull-to-refresh list backed by a service call. onCreate installs a fixed
 * wrapper layout and hands its root view and this activity to a ServiceRefreshUtil. It then calls
 * the subclass hooks onServiceView and initView in that order. Subclass setContentView calls go
 * into that helper and do not replace the wrapper. PAGE is reset to 1 on refresh and incremented
 * on each success, and COUNT holds the page size chosen through setPageCount.
 */
package com.torverel.app.base.activity.swipe.activity;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.torverel.app.R;
import com.torverel.app.base.activity.BaseActivity;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.mvp.IRView;
import com.torverel.app.base.activity.swipe.page.EPage;
import com.torverel.app.base.activity.swipe.page.IPage;
import com.torverel.app.base.activity.swipe.util.IServiceRefresh;
import com.torverel.app.base.activity.swipe.util.ServiceRefreshUtil;
import com.torverel.network.request.retrofit.service.bean.MProgress;

public abstract class ServiceRefreshActivity<T> extends BaseActivity implements
        OnRefreshListener, IRView<T>, IServiceRefresh<T>, IPage {

    /**
     * Package-private so the load-more subclass in this package can drive the same helper
     * instance.
     */
    ServiceRefreshUtil<T> serviceRefreshUtil;

    protected int PAGE = 1;
    private int COUNT = 10;


    @Override
    protected final void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.heal_app_service_load);
        // The first child of android.R.id.content is the root view of the wrapper layout set just
        // above.
        ViewGroup view = findViewById(android.R.id.content);
        View contentView = view.getChildAt(0);
        serviceRefreshUtil = new ServiceRefreshUtil<>(contentView, this);
        onServiceView(savedInstanceState);
        initView();
    }


    protected int PAGE_COUNT() {
        return COUNT;
    }

    @Override
    public final void setPageCount(EPage page) {
        // Example: LARGE gives 30 items per page, NORMAL 20, and any other constant 10; a null
        // page throws NullPointerException from the switch.
        switch (page) {
            case LARGE:
                COUNT = 30;
                break;
            case NORMAL:
                COUNT = 20;
                break;
            default:
                COUNT = 10;
                break;
        }
    }

    protected abstract void onServiceView(@Nullable Bundle savedInstanceState);

    protected abstract void initView();

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        serviceRefreshUtil.setContentView(View.inflate(context, layoutResID, null));
    }

    @Override
    public void setContentView(View view) {
        serviceRefreshUtil.setContentView(view);
    }

    public MProgress getMProgress() {
        return serviceRefreshUtil.getMProgress();
    }

    @Override
    public IPresenter<T> onMPresenter() {
        // Default of no presenter; subclasses that use one override this.
        return null;
    }

    @Override
    public boolean onRefreshImmediate() { //默认立即刷新
        return true;
    }

    @Override
    public boolean onMultipleRefresh() { //默认不允许多次刷新
        return false;
    }

    public void onRefreshing() {
        // Public and not final, unlike onRefresh, so code other than the swipe gesture can start a
        // refresh; both reset PAGE to 1 before delegating.
        PAGE = 1;
        serviceRefreshUtil.onRefreshing();
    }

    @Override
    public final void onRefresh() {
        PAGE = 1;
        serviceRefreshUtil.onRefresh();
    }

    @Override
    public final void onSuccess(String serviceMethod, T body) {
        // Example: onRefresh sets PAGE to 1, and a successful response raises it to 2.
        PAGE++;
        serviceRefreshUtil.RefreshSuccess(serviceMethod, body);
    }

    @Override
    public void onRefreshSuccess(String serviceMethod, T body) {
        //刷新成功的时候
    }

    @Override
    public final void onWrong(String serviceMethod, String msg) {
        // PAGE is left as it was, so a failed refresh keeps the value 1 set when it started.
        serviceRefreshUtil.onWrong(serviceMethod, msg);
    }

    @Override
    public void onError(String serviceMethod, String msg) {
        //刷新失败的时候
    }
}
