package com.torverel.network.request.retrofit.download;

/**
 * FAIL and SUCCESS also remove the URL from both DownloadTask maps.
 */
public enum DownloadStatus {
    DOWNLOADING, //下载中
    PAUSE, //暂停
    FAIL,//失败
    SUCCESS//成功
}
