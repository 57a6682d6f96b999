package com.torverel.app.base.common;

/**
 * 系统状态
 */
public class AppStatusConstant {

    /**
     * 正常
     */
    public static final int STATUS_NORMAL = 2;
    /**
     * 强制退出
     */
    public static final int STATUS_FORCE_KILLED = -1;
}
