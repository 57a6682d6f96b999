/*
 * Chooses which of the title, back and operate views the toolbar shows.
 */
package com.torverel.app.base.toolbar;

public enum ToolBarType {
    TITLE_ONLY,     //只显示标题
    TITLE_WITH_BACK,    //显示标题和返回按钮
    TITLE_WITH_OPERATION,    //显示标题和操作按钮
    TITLE_WITH_BACK_AND_OPERATION,
    TITLE_NONE
}
