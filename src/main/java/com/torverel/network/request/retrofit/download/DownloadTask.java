/*
 * Process-wide enum singleton that maps each URL to its running subscriber and to its download
 * bean. Both setters keep the first entry for a URL and ignore later ones, so a second subscriber
 * or bean for the same URL is never stored. getAllTask returns the live map, not a copy.
 */
package com.torverel.network.request.retrofit.download;

import java.util.HashMap;
import java.util.Map;

public enum  DownloadTask {
    instance;
    private Map<String, DownloadSubscriber> task;
    private Map<String, DownloadBean> downloadBeanMap;

    DownloadTask() {
        task = new HashMap<>();
        downloadBeanMap = new HashMap<>();
    }

    public DownloadBean getDownLoadBean(String url) {
        return downloadBeanMap.get(url);
    }

    public void setDownloadBeanMap(String url, DownloadBean downloadBean) {
        if (!downloadBeanMap.containsKey(url)) {
            downloadBeanMap.put(url, downloadBean);
        }
    }

    public void removeDownloadBeanMap(String url) {
        if (downloadBeanMap.containsKey(url)) {
            downloadBeanMap.remove(url);
        }
    }

    public Map<String, DownloadSubscriber> getAllTask() {
        return task;
    }

    public DownloadSubscriber getTask(String url) {
        return task.get(url);
    }

    public void setTask(String url, DownloadSubscriber downloadSubscriber) {
        if (!task.containsKey(url)) {
            task.put(url, downloadSubscriber);
        }
    }

    public void removeTask(String url) {
        if (task.containsKey(url)) {
            task.remove(url);
        }
    }
}
