/*
 * Keeps the DownloadBean passed to setSave so subclasses can read it through getSave. It also
 * reports the bean's URL and path to the getMessage hook.
 */
package com.torverel.network.request.retrofit.download.data;

import com.torverel.network.request.retrofit.download.DownloadBean;

abstract class SaveDataPass extends DataPass {
    private DownloadBean bean;

    @Override
    public void setSave(DownloadBean downloadBean) {
        this.bean = downloadBean;
        // A null path is reported as an empty string. The bean itself must not be null, because it
        // is dereferenced here.
        getMessage(downloadBean.getUrl(), downloadBean.getPath() == null ? "" : downloadBean.getPath());
    }

    protected void getMessage(String url, String filePath) {

    }

    final DownloadBean getSave() {
        return bean;
    }
}
