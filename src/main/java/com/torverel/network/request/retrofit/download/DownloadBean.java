/*
 * Holds the changing state of one download, keyed by its URL: where the file was saved, the total
 * and already-read byte counts, its status, the service used to fetch it and the subscriber that
 * receives the body. DownloadTask keeps one bean per URL. RetrofitAppDownload.invoke fills the
 * bean on the first request, DownloadSubscriber sets SUCCESS or FAIL, and pause sets PAUSE.
 */
package com.torverel.network.request.retrofit.download;

import com.torverel.network.request.common.FileSaveEnum;
import com.torverel.network.request.service.RequestService;

import okhttp3.ResponseBody;

public class DownloadBean {
    private FileSaveEnum fileSaveEnum;
    private String path; //文件存储路径（如果缓存）
    private String url;//url地址
    private long countLength;//总长度
    /**
     * readLength is sent as the start of the Range header on every request, so a kept bean resumes
     * from this byte; 0 asks for the whole file.
     */
    private long readLength;//已下载长度
    private DownloadStatus state;
    private RequestService requestService;
    private DownloadSubscriber<ResponseBody> downloadSubscriber;


    public void setFileSaveEnum(FileSaveEnum saveEnum) {
        this.fileSaveEnum = saveEnum;
    }

    public FileSaveEnum getFileSaveEnum() {
        return fileSaveEnum;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public void setCountLength(long countLength) {
        this.countLength = countLength;
    }

    public long getCountLength() {
        return countLength;
    }

    public void setReadLength(long readLength) {
        this.readLength = readLength;
    }

    public long getReadLength() {
        return readLength;
    }

    public DownloadStatus getState() {
        return state;
    }

    public void setState(DownloadStatus state) {
        this.state = state;
    }

    public void setDownloadSubscriber(DownloadSubscriber<ResponseBody> downloadSubscriber) {
        this.downloadSubscriber = downloadSubscriber;
    }

    public DownloadSubscriber<ResponseBody> getDownloadSubscriber() {
        return downloadSubscriber;
    }

    public RequestService getRequestService() {
        return requestService;
    }

    public void setRequestService(RequestService requestService) {
        this.requestService = requestService;
    }
}
