/*
 * Thin model layer that forwards a service description and its typed callback to the shared static
 * Retrofit invoker, so presenters never call the network class directly.
 */
package com.torverel.app.base.activity.mvp;

import com.torverel.network.request.retrofit.service.RetrofitAppService;
import com.torverel.network.request.retrofit.service.bean.CXFServiceBean;
import com.torverel.network.request.retrofit.service.data.CXFCallBack;

public class IModel {

    /**
     * 获取数据
     */
    public <T> void invokeService(CXFServiceBean bean, CXFCallBack<T> callBack) {
        RetrofitAppService.invokeService(bean, callBack);
    }
}
