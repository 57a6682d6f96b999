package com.torverel.app.base.toolbar;

import android.view.View;

/**
 * 自定义NoTitle方法
 */
public interface IToolBar<T> {

    /**
     * 设置ToolBar的显示模式
     *
     * @param titleType
     */
    T toolBarType(ToolBarType titleType);

    /**
     * 设置标题
     *
     * @param title
     */
    T title(String title);

    /**
     * 设置操作文字
     *
     * @param operate
     */
    T operate(String operate);

    /**
     * 设置是否显示下划线
     *
     * @param underLineType
     */
    T underLine(UnderLineType underLineType);

    /**
     * 设置返回按钮类型
     */
    T toolBarBackType(ToolBarBackListener.ToolBarBackType toolBarBackType);

    /**
     * 头部中间操作按钮监听方法
     *
     * @param view
     */
    void onToolBarOperateClick(View view);

    /**
     * 头部左侧返回按钮监听方法
     */
    void onToolBarBackClick(View view);
}
