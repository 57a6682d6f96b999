/*
 * Receives the DownloadBean that describes a download.
 */
package com.torverel.network.request.retrofit.download.data;

import com.torverel.network.request.retrofit.download.DownloadBean;

public interface SaveImp {
    void setSave(DownloadBean save);
}
