/*
 * Listener side of load more: an enable switch, the request bean and the success callback.
 */
package com.torverel.app.base.activity.swipe.util;

import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

public interface IServiceLoadMore<T> {
    boolean onLoadMoreEnabled();

    CXFServiceBean onLoadMoreServiceBean();

    void onLoadMoreSuccess(String method, T data);
}
