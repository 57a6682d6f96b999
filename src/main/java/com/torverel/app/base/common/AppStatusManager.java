package com.torverel.app.base.common;

/**
 * 系统状态管理，进程内唯一
 */
public class AppStatusManager {

    private static AppStatusManager instance = new AppStatusManager();

    /**
     * Starts as forced-killed: a process restored by the system has not been through
     * WelcomeActivity, which sets the status to normal before anything else runs.
     */
    private int appStatus = AppStatusConstant.STATUS_FORCE_KILLED;

    private AppStatusManager() {
    }

    public static AppStatusManager getInstance() {
        return instance;
    }

    public int getAppStatus() {
        return appStatus;
    }

    public void setAppStatus(int appStatus) {
        this.appStatus = appStatus;
    }
}
