package com.torverel.network.request.retrofit.download;

/**
 * 下载文件使用的进度条类型
 */

public enum DownloadEnum {
    /**
     * Any value other than NOTIFY shows progress through MProgressUtil.
     */
    DEFAULTPROGRESS, //默认进度条
    PROGRESS, //水平进度
    NOTIFY //状态栏
}
