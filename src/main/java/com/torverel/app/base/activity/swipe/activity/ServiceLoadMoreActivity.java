/*
 * Adds load-more paging to the refresh activity. The swipe layout's load-more gesture is handed to
 * the shared helper. Each successful load advances PAGE before the result is passed on. Load-more
 * and repeated refresh are both enabled by default, and subclasses may still override them.
 */
package com.torverel.app.base.activity.swipe.activity;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.torverel.app.base.activity.mvp.ILView;
import com.torverel.app.base.activity.swipe.util.IServiceLoadMore;

public abstract class ServiceLoadMoreActivity<T> extends ServiceRefreshActivity<T> implements
        OnLoadMoreListener, ILView<T>, IServiceLoadMore<T> {


    @Override
    public boolean onLoadMoreEnabled() {
        return true;
    }

    @Override
    public boolean onMultipleRefresh() {//默认允许多次加载
        return true;
    }

    @Override
    public final void onLoadMore() {
        serviceRefreshUtil.onLoadMore();
    }

    @Override
    public void onLoadSuccess(String serviceMethod, T body) {
        // PAGE advances only on success; onLoadWrong leaves it unchanged, so PAGE still holds the
        // value it had before the failed attempt.
        PAGE++;
        serviceRefreshUtil.onLoadSuccess(serviceMethod, body);
    }

    @Override
    public void onLoadMoreSuccess(String serviceMethod, T body) {
        //加载更多成功的时候
    }

    @Override
    public void onLoadWrong(String serviceMethod, String body) {
        serviceRefreshUtil.onLoadWrong(serviceMethod, body);
    }
}
