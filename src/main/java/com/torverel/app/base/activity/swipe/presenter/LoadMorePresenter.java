/*
 * Abstract presenter for screens that both refresh and load more. Both request methods are handed
 * to a private DefaultPresenter, and onRefreshSuccess and onLoadMoreSuccess are left to
 * subclasses. The two service-bean getters are final and return null. The IPresenter flag getters
 * read the IParameter hooks, both true by default, so subclasses override onRefreshImmediate or
 * onMultipleRefresh rather than the getters.
 */
package com.torverel.app.base.activity.swipe.presenter;

import com.torverel.app.base.activity.mvp.ILView;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.mvp.IRView;
import com.torverel.app.base.activity.swipe.util.IParameter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

public abstract class LoadMorePresenter<T> implements IPresenter<T>, IParameter {

    /**
     * Serves only as the request runner, since this class passes itself in as iPresenter and so
     * receives the results.
     */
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
        // Routes the IPresenter flag through the overridable hook, so a subclass changes behaviour
        // in one place.
        return onRefreshImmediate();
    }

    @Override
    public boolean onMultipleRefresh() {
        return true;
    }

    @Override
    public boolean getMultipleRefresh() {
        return onMultipleRefresh();
    }
}
