/*
 * Item-selection listener that holds an int key and a MySpinner given at construction. The
 * no-argument constructor leaves key at 0, and onItemSelected acts only when key is nonzero.
 */
package com.torverel.app.base.listener;

import android.view.View;
import android.widget.AdapterView;

import com.torverel.custom.widget.MySpinner;

public class MOnItemSelectedListener implements AdapterView.OnItemSelectedListener {

	/**
	 * 0 means no key was given, and onItemSelected then does nothing.
	 */
	private int key;// 通过标识来区分具体spinner控件
	private MySpinner spinner;

	public MOnItemSelectedListener() {
		super();
	}

	public MOnItemSelectedListener(MySpinner spinner, int key) {
		super();
		this.key = key;
		this.spinner = spinner;// 通过主动传入spinner，来区分多个控件 ，在通过标记来获取视图信息
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		if (key != 0) {
			switch (key) {

			}

		}
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
		// 当未选择项目时被唤醒

	}


}
