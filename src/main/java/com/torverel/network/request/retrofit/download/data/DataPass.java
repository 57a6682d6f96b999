/*
 * Base receiver for a download's response body. Error reporting and the DownloadBean hand-off are
 * empty hooks that subclasses may override.
 */
package com.torverel.network.request.retrofit.download.data;

import com.torverel.network.request.retrofit.download.DownloadBean;

import okhttp3.ResponseBody;

public abstract class DataPass implements SaveImp {

    public abstract void passDataBack(ResponseBody data);

    public void passError(String error) {

    }

    @Override
    public void setSave(DownloadBean downloadBean) {

    }
}
