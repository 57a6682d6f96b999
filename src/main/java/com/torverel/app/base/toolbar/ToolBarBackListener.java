/*
 * Handles taps on the toolbar back button. By default it finishes the hosting Activity with a
 * slide-out exit animation. In CUSTOM mode it hands the tap to onToolBarBackClick, which does
 * nothing unless a subclass overrides it. Both constructors cast the Context to Activity, so it
 * must be one.
 */
package com.torverel.app.base.toolbar;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.torverel.app.R;
import com.torverel.app.base.listener.MOnClickListener;

/**
 * 返回监听
 */
public class ToolBarBackListener extends MOnClickListener {

    public enum ToolBarBackType {
        DEFAULT, CUSTOM
    }

    private Activity mActivity;
    private ToolBarBackType toolBarBackType;

    public ToolBarBackListener(Context context) {
        this.mActivity = (Activity)context;
        this.toolBarBackType = ToolBarBackType.DEFAULT;
    }

    public ToolBarBackListener(Context context, ToolBarBackType toolBarBackType) {
        this.mActivity = (Activity) context;
        this.toolBarBackType = toolBarBackType;
    }

    @Override
    public void onCustomClick(View view) {
        switch (view.getId()) {
            case R.id.title_bar_back:
                // Any type other than CUSTOM, including DEFAULT, takes the finish path, and views
                // with other ids are ignored.
                if (this.toolBarBackType != ToolBarBackType.CUSTOM) {
                    mActivity.finish();
                    mActivity.overridePendingTransition(0, R.anim.slide_right_out);
                } else {
                    onToolBarBackClick(view);
                }
                break;
            default:

                break;
        }
    }

    //region 可以通过重写本方法实现自定义Title的回退操作
    public void onToolBarBackClick(View view) {

    }
    //endregion
}
