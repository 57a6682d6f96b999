/*
 * Listener side of refresh, cast from ServiceRefreshUtil's listener: flags, request bean,
 * callbacks, and an optional presenter, where null selects the default one.
 */
package com.torverel.app.base.activity.swipe.util;

import com.torverel.app.base.activity.mvp.IPresenter;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;

public interface IServiceRefresh<T> {
    boolean onRefreshImmediate();

    boolean onMultipleRefresh();

    CXFServiceBean onRefreshServiceBean();

    void onRefreshSuccess(String method, T data);

    void onError(String method, String msg);

    IPresenter<T> onMPresenter();
}
