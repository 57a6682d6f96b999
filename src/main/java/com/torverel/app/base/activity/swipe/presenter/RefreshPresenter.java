/*
 * Abstract presenter for refresh-only screens. Request methods are handed to a private
 * DefaultPresenter, and onLoadMoreSuccess is final and empty, so subclasses supply
 * onRefreshSuccess. By default a refresh starts at once but may happen only once:
 * onMultipleRefresh returns false, so in ServiceRefreshUtil the first success turns the pull
 * gesture off.
 */
package com.torverel.app.base.activity.swipe.presenter;

import com.torverel.app.base.activity.mvp.ILView;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.mvp.IRView;
import com.torverel.app.base.activity.swipe.util.IParameter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

public abstract class RefreshPresenter<T> implements IPresenter<T>, IParameter {

    private DefaultPresenter<T> defaultPresenter = new DefaultPresenter<T>();

    @Override
    public final void invokeRefreshService(CXFServiceBean serviceBean, IPresenter<T> iPresenter, IRView<T> iRView) {
        defaultPresenter.invokeRefreshService(serviceBean, iPresenter, iRView);
    }

    @Override
    public final void invokeLoadMoreService(CXFServiceBean serviceBean, IPresenter<T> iPresenter, ILView<T> iLView) {
        defaultPresenter.invokeLoadMoreService(serviceBean, iPresenter, iLView);
    }

    @Override
    public final CXFServiceBean onLoadMoreServiceBean() {
        return null;
    }

    /**
     * Final and empty, so load-more results delivered through this presenter are dropped.
     */
    @Override
    public final void onLoadMoreSuccess(String method, T data) {

    }

    @Override
    public final CXFServiceBean onRefreshServiceBean() {
        return null;
    }

    @Override
    public void onError(String method, String msg) {

    }

    @Override
    public boolean onRefreshImmediate() {
        return true;
    }

    @Override
    public boolean getRefreshImmediate() {
        return onRefreshImmediate();
    }

    @Override
    public boolean onMultipleRefresh() {
        // False by default, so ServiceRefreshUtil ignores onRefresh after a success until an error
        // resets isErrorOrFirst.
        return false;
    }

    @Override
    public boolean getMultipleRefresh() {
        return onMultipleRefresh();
    }
}
