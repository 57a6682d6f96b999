/*
 * A ViewPager that claims a touch gesture once a move has gone further horizontally than
 * vertically from its down point, and hides the soft keyboard at that moment; every other event
 * goes through the standard ViewPager logic.
 */
package com.torverel.custom.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.torverel.common.util.CommonUtil;

/**
 * 
 * SlideViewPager 
 * 滑动布局
 *
 */
public class SlideViewPager extends ViewPager {

	private Context mContext;
	private float LastX = 0f;
	private float LastY = 0f;  
	public SlideViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public SlideViewPager(Context context) {
		this(context, null);
		mContext = context;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			LastX = ev.getX();
			LastY = ev.getY();
			break;

		case MotionEvent.ACTION_MOVE:
			if (Math.abs(ev.getX() - LastX) > Math.abs(ev.getY() - LastY)) {
				CommonUtil.hideSoftInput(mContext);
				// Returning true intercepts the gesture, so the child under the finger receives a
				// cancel and the pager handles the rest of the drag.
				return true;
			}
			break;
		default:
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
