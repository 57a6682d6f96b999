/*
 * Generic single-method callback that delivers one value through onNext.
 */
package com.torverel.custom.widget.adapter.holder;

/** 
* 监听器回调接口
 * 
 */
public interface OnListener<T> {
	public void onNext(T t);
}
