package com.torverel.app.base.listener;

import android.view.View;
import android.widget.AdapterView;

import com.torverel.common.util.ClickUtil;

/**
 * 自定义列表项点击回调事件，防止多次响应
 */
public abstract class MOnItemClickListener implements AdapterView.OnItemClickListener {

    /**
     * 该方法不可重写，快速重复点击时不响应
     */
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Shares ClickUtil's last-click time with MOnClickListener, so a button tap and a row tap
        // in quick succession also count as a repeat.
        if (!ClickUtil.isFastDoubleClick()) {
            onCustomItemClick(parent, view, position, id);
        }
    }

    /**
     * 过滤快速重复点击后的列表项点击回调
     */
    public abstract void onCustomItemClick(AdapterView<?> parent, View view, int position, long id);
}
