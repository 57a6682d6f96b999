/*
 * Adapts TextWatcher so each of its three callbacks is forwarded, along with the id given at
 * construction, to an overridable variant that takes the id. The framework methods are final, so
 * subclasses override only the variants, which do nothing by default.
 */
package com.torverel.app.base.listener;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 自定义文本监听器
 * 
 * **/
public abstract class MTextWatcher implements TextWatcher {

	/**
	 * Stays 0 when the no-argument constructor is used.
	 */
	private int id;// 文本输入框标识

	public MTextWatcher() {
		super();
	}

	public MTextWatcher(int id) {
		super();
		this.id = id;
	}

	// 该方法不可被重写
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		beforeTextChanged(id, s, start, count, after);
	}

	// 该方法不可被重写
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
		onTextChanged(id, s, start, before, count);
	}

	// 该方法不可被重写
	@Override
	public final void afterTextChanged(Editable s) {
		afterTextChanged(id, s);
	}

	public void beforeTextChanged(int id, CharSequence s, int start, int count,
			int after) {

	}

	public void onTextChanged(int id, CharSequence s, int start, int before,
			int count) {

	}

	public void afterTextChanged(int id, Editable s) {

	}

}
