/*
 * Receives each progress snapshot built by RetrofitProgressHelper's response interceptor.
 */
package com.torverel.network.request.retrofit.download;

import com.torverel.network.request.retrofit.download.progress.ProgressBean;

/**
 * 向调用者传递下载进度
 */

public interface IDownloadUtil {
    void sendProgressBean(ProgressBean progressBean);
}
