/*
 * Adds load-more paging to the refresh fragment. The swipe layout's load-more gesture goes to the
 * shared helper, and each successful load advances PAGE before the result is handed on. Repeated
 * refresh is allowed by default.
 */
package com.torverel.app.base.activity.swipe.fragment;

import com.aspsine.swipetoloadlayout.OnLoadMoreListener;
import com.torverel.app.base.activity.mvp.ILView;
import com.torverel.app.base.activity.swipe.util.IServiceLoadMore;

public abstract class ServiceLoadMoreFragment<T> extends ServiceRefreshFragment<T> implements
        OnLoadMoreListener, ILView<T>, IServiceLoadMore<T> {

    @Override
    public boolean onMultipleRefresh() {
        return true;
    }

    @Override
    public final void onLoadMore() {
        serviceRefreshUtil.onLoadMore();
    }

    @Override
    public final boolean onLoadMoreEnabled() {
        return true;
    }

    @Override
    public void onLoadSuccess(String serviceMethod, T body) {
        // PAGE advances only on success; onLoadWrong leaves it unchanged.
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
