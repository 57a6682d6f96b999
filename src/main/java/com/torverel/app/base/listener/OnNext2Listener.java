package com.torverel.app.base.listener;

/**
 * 两个参数
 *
 */
public interface OnNext2Listener<T,V> {
     /**
      * 结果回调
      *
      * @param t 输入的第一个参数
      * @param v 输入的第二个参数
      */
     void onNext(T t,V v);
}
