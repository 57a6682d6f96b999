package com.torverel.network.request.retrofit.service.data;

/**
 * Subclasses must handle success; onError does nothing unless overridden.
 */
public abstract class CXFCallBack<T> {

    /**
     * 服务器获取数据成功回调
     * @param method 方法名
     * @param data T
     */
    public abstract void onSuccess(String method, T data);

    /**
     * 服务获取数据失败回调
     * @param method 方法名
     * @param e Throwable
     */
    public void onError(String method, Throwable e) {
    }
}
