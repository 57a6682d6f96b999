/*
 * Fragment counterpart of the refresh activity. onCreate inflates the fixed wrapper layout without
 * attaching it and gives it to a ServiceRefreshUtil. It then asks the subclass for its content
 * view through onServiceView and inserts that into the helper before returning the wrapper.
 * initView runs later, from onActivityCreated. As in the activity, PAGE resets to 1 on refresh and
 * increments on each success, and COUNT is 30, 20 or 10 depending on setPageCount.
 */
package com.torverel.app.base.activity.swipe.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.aspsine.swipetoloadlayout.OnRefreshListener;
import com.torverel.app.R;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.mvp.IRView;
import com.torverel.app.base.activity.swipe.page.EPage;
import com.torverel.app.base.activity.swipe.page.IPage;
import com.torverel.app.base.activity.swipe.util.IServiceRefresh;
import com.torverel.app.base.activity.swipe.util.ServiceRefreshUtil;
import com.torverel.app.base.fragment.BaseFragment;
import com.torverel.network.request.retrofit.service.bean.MProgress;

public abstract class ServiceRefreshFragment<T> extends BaseFragment implements
        OnRefreshListener, IRView<T>, IServiceRefresh<T>, IPage {

    /**
     * Root of the wrapper layout, exposed to subclasses.
     */
    protected View fragmentView;
    /**
     * Package-private so the load-more subclass in this package can drive the same helper.
     */
    ServiceRefreshUtil<T> serviceRefreshUtil;

    protected int PAGE = 1;
    private int COUNT = 10;

    @Override
    public final View onCreate(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false, so the container only supplies layout parameters and the view is
        // returned unattached.
        this.fragmentView = inflater.inflate(R.layout.heal_app_service_load, container, false);
        serviceRefreshUtil = new ServiceRefreshUtil<>(fragmentView, this);
        //将需要的View传递进一个子类中 不用去获得fragmentView
        View childView = onServiceView(inflater, container, savedInstanceState);
        // The helper already exists while onServiceView runs, and the returned view is inserted
        // only after that call returns.
        serviceRefreshUtil.setContentView(childView);
        return fragmentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Deferred until the host activity is created, after the view built in onCreate exists.
        initView();
    }

    protected int PAGE_COUNT() {
        return COUNT;
    }

    @Override
    public final void setPageCount(EPage page) {
        // Example: LARGE gives 30 items per page, NORMAL 20, and any other constant 10; a null
        // page throws NullPointerException.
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

    protected abstract View onServiceView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    protected abstract void initView();

    public MProgress getMProgress() {
        return serviceRefreshUtil.getMProgress();
    }

    @Override
    public IPresenter<T> onMPresenter() {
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
        // Public and not final, unlike onRefresh, so a refresh can be started without the swipe
        // gesture; both reset PAGE first.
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
        // Example: after onRefresh PAGE is 1, and a successful response raises it to 2.
        PAGE++;
        serviceRefreshUtil.RefreshSuccess(serviceMethod, body);
    }

    @Override
    public void onRefreshSuccess(String serviceMethod, T body) {
        //刷新成功的时候
    }

    @Override
    public final void onWrong(String serviceMethod, String msg) {
        // PAGE is left unchanged on failure.
        serviceRefreshUtil.onWrong(serviceMethod, msg);
    }

    @Override
    public void onError(String serviceMethod, String msg) {
        //刷新失败的时候
    }
}
