/*
 * Runs a refresh or load-more request through an IModel and sends each result to two receivers:
 * first the view that was passed in, then the presenter that was passed in. With a null service
 * bean no request is made. The view instead gets a failure with empty strings, and this object's
 * own onError hook runs. The bean and success hooks are empty defaults that return null or do
 * nothing. The immediate and repeated refresh flags are plain settable fields, both true until
 * set.
 */
package com.torverel.app.base.activity.swipe.presenter;

import com.torverel.app.base.activity.mvp.ILView;
import com.torverel.app.base.activity.mvp.IModel;
import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.app.base.activity.mvp.IRView;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class DefaultPresenter<T> implements IPresenter<T> {

    /**
     * One IModel per presenter instance handles every request this presenter issues.
     */
    private IModel iModel = new IModel();
    /**
     * ServiceRefreshUtil copies the listener's onRefreshImmediate answer here when the listener
     * supplies no presenter of its own.
     */
    private boolean immediate = true;
    private boolean multipleRefresh = true;

    @Override
    public final void invokeRefreshService(CXFServiceBean serviceBean, final IPresenter<T> iPresenter, final IRView<T> iRView) {
        if (serviceBean != null) {
            iModel.invokeService(serviceBean, new CXFCallBack<T>() {
                @Override
                public void onSuccess(String method, T data) {
                    // The view is told before the presenter, so presenter code runs after the view
                    // has reacted.
                    iRView.onSuccess(method, data);
                    iPresenter.onRefreshSuccess(method, data);
                }

                @Override
                public void onError(String method, Throwable t) {
                    // Only the throwable's message is passed on, and it is null for exceptions
                    // created without one.
                    iRView.onWrong(method, t.getMessage());
                    iPresenter.onError(method, t.getMessage());
                }
            });
        } else {
            // Without a bean no request runs, and the failure goes to this instance's onError
            // rather than to the iPresenter argument.
            iRView.onWrong("", "");
            onError("", "");
        }
    }

    @Override
    public final void invokeLoadMoreService(CXFServiceBean serviceBean, final IPresenter<T> iPresenter, final ILView<T> iLView) {
        if (serviceBean != null) {
            iModel.invokeService(serviceBean, new CXFCallBack<T>() {
                @Override
                public void onSuccess(String method, T data) {
                    iLView.onLoadSuccess(method, data);
                    iPresenter.onLoadMoreSuccess(method, data);
                }

                @Override
                public void onError(String method, Throwable t) {
                    iLView.onLoadWrong(method, t.getMessage());
                    iPresenter.onError(method, t.getMessage());
                }
            });
        } else {
            iLView.onLoadWrong("", "");
            onError("", "");
        }
    }

    @Override
    public CXFServiceBean onRefreshServiceBean() {
        return null;
    }

    @Override
    public void onRefreshSuccess(String method, T data) {

    }

    @Override
    public CXFServiceBean onLoadMoreServiceBean() {
        return null;
    }

    @Override
    public void onLoadMoreSuccess(String method, T data) {

    }

    @Override
    public void onError(String method, String msg) {

    }

    @Override
    public boolean getRefreshImmediate() {
        return immediate;
    }

    public void setRefreshImmediate(boolean immediate) {
        this.immediate = immediate;
    }

    @Override
    public boolean getMultipleRefresh() {
        return multipleRefresh;
    }

    public void setMultipleRefresh(boolean multipleRefresh) {
        this.multipleRefresh = multipleRefresh;
    }

}
