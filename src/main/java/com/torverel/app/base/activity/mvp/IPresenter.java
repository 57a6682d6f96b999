/*
 * Presenter contract for paged lists. It supplies the request beans for refresh and load-more and
 * the flags for immediate and repeated refresh. It also runs each request against its view and
 * receives the results and errors.
 */
package com.torverel.app.base.activity.mvp;

import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

public interface IPresenter<T> {

    CXFServiceBean onRefreshServiceBean();

    CXFServiceBean onLoadMoreServiceBean();

    boolean getRefreshImmediate();

    boolean getMultipleRefresh();

    void invokeRefreshService(CXFServiceBean bean, IPresenter<T> presenter, IRView<T> rView);

    void invokeLoadMoreService(CXFServiceBean bean, IPresenter<T> presenter, ILView<T> lView);

    void onRefreshSuccess(String serviceMethod, T t);

    void onLoadMoreSuccess(String serviceMethod, T t);

    void onError(String serviceMethod, String msg);
}
