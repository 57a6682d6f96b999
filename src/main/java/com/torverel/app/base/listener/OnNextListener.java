package com.torverel.app.base.listener;

/**
 * 单个参数
 *
 */
public interface OnNextListener<T> {
    /**
     * 单个结果回调
     *
     * @param t 输入的参数
     */
    void onNext(T t);
}
