/*
 * Passes a click to the subclass's onCustomClick only when ClickUtil.isFastDoubleClick reports
 * that it is not a rapid repeat.
 */
package com.torverel.app.base.listener;

import android.view.View;

import com.torverel.common.util.ClickUtil;

/**
 * 自定义View点击回调事件，防止多次响应
 * 
 * **/
public abstract class MOnClickListener implements View.OnClickListener {

	/**
	 * 该方法不可重写，快速重复点击时不响应
	 */
	@Override
	public final void onClick(View v) {
		if (ClickUtil.isFastDoubleClick() == false) {
			onCustomClick(v);
		}
	}


	/**
	 * 过滤快速重复点击后的点击回调
	 * @param v
	 */
	public abstract void onCustomClick(View v);

}
