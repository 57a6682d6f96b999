/*
 * Starts file downloads through Retrofit and RxJava, either once with a plain callback or through
 * a Builder that picks how progress is shown. By DownloadEnum, build() fetches directly, binds a
 * notification service that starts the download once connected, or fetches with a
 * progress-reporting client. invoke finds or creates the URL's DownloadBean in DownloadTask and
 * requests bytes from its read length onward. It can save the body to disk on a worker thread,
 * then delivers it to DataPass on the main thread. pause unsubscribes the current subscriber but
 * keeps the bean, so a later request can resume.
 */
package com.torverel.network.request.retrofit.download;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.torverel.app.base.application.MApplication;
import com.torverel.network.request.common.FileSaveEnum;
import com.torverel.network.request.common.FileSaveUtil;
import com.torverel.network.request.retrofit.download.data.DataPass;
import com.torverel.network.request.retrofit.download.dialog.DownloadDialog;
import com.torverel.network.request.retrofit.download.notification.HealDownloadService;
import com.torverel.network.request.retrofit.download.progress.ProgressListener;
import com.torverel.network.request.retrofit.download.progress.ProgressUtil;
import com.torverel.network.request.rxjava.RxJavaHelper;
import com.torverel.network.request.rxjava.RxSubscriber;
import com.torverel.network.request.service.RequestService;

import java.io.File;

import okhttp3.ResponseBody;

import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * 下载文件
 */

public class RetrofitAppDownload implements ProgressListener {
    private Context context;
    private DownloadEnum downloadEnum;
    private ProgressListener progressListener;
    private String url;
    private DataPass dataPass;
    private FileSaveEnum fileSaveEnum;
    private DownloadDialog progressDialog;
    /**
     * Last percent written to the log; it starts at 0, so a progress of 0 of 2048 is not logged.
     */
    private long lastProgress;
    private DownloadBean downloadBean;//当前下载信息


    /**
     * 下载文件
     *
     * @param dataPass 下载回调接口
     */
    public static void invokeService(final String url, final DataPass dataPass) {
        // Fetches the URL in one request with no progress client, no bean and no Range header, and
        // hands the whole body to dataPass.passDataBack when RxSubscriber reports success.
        RetrofitProgressHelper.createService(RequestService.class)
                .getDataWithUrl(url)
                .compose(RxJavaHelper.<ResponseBody>transformerDefault())
                .subscribe(new RxSubscriber<ResponseBody>() {

                    @Override
                    public void onSuccess(ResponseBody responseBody) {
                        dataPass.passDataBack(responseBody);
                    }

                });
    }

    //---------------open method-------------------------

    /**
     * 对外方法静态内部类创建
     */
    public static class Builder {
        private Context context;
        private DownloadEnum downloadEnum;
        private ProgressListener progressListener;
        private String url;
        private DataPass dataPass;
        /**
         * Defaults to NONE, so the body is not written to disk unless saveFile(true) is called.
         */
        private FileSaveEnum fileSaveEnum = FileSaveEnum.NONE;
        private DownloadDialog progressDialog;

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setDownloadEnum(DownloadEnum downloadEnum) {
            this.downloadEnum = downloadEnum;
            return this;
        }

        public Builder setProgressListener(ProgressListener progressListener) {
            this.progressListener = progressListener;
            return this;
        }

        public Builder setProgressDialog(DownloadDialog progressDialog) {
            this.progressDialog = progressDialog;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;

        }

        public Builder setDataPassListener(DataPass dataPass) {
            this.dataPass = dataPass;
            return this;
        }

        public Builder saveFile(boolean isCache) {
            this.fileSaveEnum = isCache ? FileSaveEnum.SAVE : FileSaveEnum.NONE;
            return this;
        }

        public RetrofitAppDownload build() {
            // build starts the download at once, so every setter must be called before it; a
            // missing URL throws NullPointerException here.
            RetrofitAppDownload retrofitAppDownload = new RetrofitAppDownload(this);
            retrofitAppDownload.buildService();
            return retrofitAppDownload;
        }
    }

    /**
     * 暂停文件下载
     */
    public void pause() {
        // Does nothing before invoke has run. The bean stays in DownloadTask with its read length,
        // so building again for the same URL reuses it and asks for the rest of the file.
        if (downloadBean != null) {
            downloadBean.setState(DownloadStatus.PAUSE);
            // The subscriber is unsubscribed only while it is still registered; after completion
            // or error its entry has already been removed.
            if (DownloadTask.instance.getAllTask().containsKey(this.downloadBean.getUrl())) {
                DownloadSubscriber<ResponseBody> downloadSubscriber = this.downloadBean.getDownloadSubscriber();
                downloadSubscriber.unsubscribe();
                DownloadTask.instance.removeTask(downloadBean.getUrl());
            }
        }
    }


    //------------------内部方法------------------

    private RetrofitAppDownload(Builder builder) {
        this.context = builder.context;
        this.progressListener = builder.progressListener;
        this.downloadEnum = builder.downloadEnum;
        this.url = builder.url;
        this.dataPass = builder.dataPass;
        this.fileSaveEnum = builder.fileSaveEnum;
        this.progressDialog = builder.progressDialog;
    }

    private void buildService() {
        if (url == null) {
            throw new NullPointerException("url is null! please set url with Builder method:setUrl()");
        }

        // Stays null on the notification path and when a subscriber already exists for the URL, so
        // no request is made in those cases.
        RequestService requestService = null;
        // Without a context or a progress type, progress is not shown and the plain client is
        // used.
        if (context == null || downloadEnum == null) {
            requestService = RetrofitProgressHelper.createService(RequestService.class);
        } else {
            switch (downloadEnum) {
                case NOTIFY: {
                    // The service is bound only when no download of this URL is registered and the
                    // service is not already running. Once connected, MServiceConnection passes
                    // the URL and this object to the binder, and the binder starts the download.
                    if (DownloadTask.instance.getTask(this.url) == null && !HealDownloadService.isServiceRunning()) {
                        Context context = MApplication.getInstance().getContext();
                        Intent intent = new Intent(context, HealDownloadService.class);
                        context.bindService(intent, new MServiceConnection(this.url), Context.BIND_AUTO_CREATE);
                    }
                    break;
                }
                default: {
                    // A registered subscriber means this URL is already downloading, so a repeated
                    // build makes no second request.
                    if (DownloadTask.instance.getTask(this.url) == null) {
                        // MProgressUtil is the IDownloadUtil that receives each progress snapshot;
                        // its onProgress override reports to the caller's listener and to this
                        // object's log.
                        requestService = RetrofitProgressHelper.createService(RequestService.class, new MProgressUtil(this.context, this.downloadEnum, this.url, this.progressDialog));
                    }
                    break;
                }
            }
        }

        if (requestService != null) {
            invoke(requestService, this.url);
        }
    }

    /**
     * 调用下载文件的方法
     *
     * @param requestService api服务
     * @param url            文件url
     */
    public void invoke(RequestService requestService, final String url) {
        // An existing bean keeps its first service and save setting. The
        // requestService passed in is used only for this request.
        downloadBean = DownloadTask.instance.getDownLoadBean(url);
        DownloadSubscriber<ResponseBody> downloadSubscriber;
        if (downloadBean == null) {
            downloadBean = new DownloadBean();
            // The bean is registered before the request is made, so pause and later builds for the
            // same URL find it.
            DownloadTask.instance.setDownloadBeanMap(url, downloadBean);
            downloadBean.setUrl(url);
            downloadBean.setRequestService(requestService);
            downloadBean.setFileSaveEnum(fileSaveEnum);
        }
        // A paused download's subscriber is unsubscribed and cannot take a resumed request.
        downloadSubscriber = new DownloadSubscriber<ResponseBody>(downloadBean) {
            @Override
            public void onSuccess(ResponseBody responseBody) {
                // With no DataPass the body is dropped after the file step. setSave runs before
                // passDataBack, so the bean, with any saved path, is handed over first.
                if (dataPass != null) {
                    dataPass.setSave(downloadBean);
                    dataPass.passDataBack(responseBody);
                }
            }
        };
        downloadBean.setDownloadSubscriber(downloadSubscriber);
        // The Range value asks for bytes from readLength onward; for example, readLength 1024
        // gives bytes=1024-. The work runs on a new thread and the result is delivered on the main
        // thread.
        requestService.getDataWithUrl("bytes=" + downloadBean.getReadLength() + "-", url).subscribeOn(Schedulers.newThread())
                .map(new Func1<ResponseBody, ResponseBody>() {
                    @Override
                    public ResponseBody call(ResponseBody responseBody) {
                        // Uses this object's save setting and writes the stream under a name
                        // derived from the URL; this runs on the worker thread, before delivery.
                        if (fileSaveEnum == FileSaveEnum.SAVE) {
                            File file = null;
                            try {
                                file = FileSaveUtil.saveFile(responseBody.byteStream(), FileSaveUtil.getFileName(url));
                            } catch (final Exception e) {//捕获异常
                                // The error message is posted to the main thread because this step
                                // runs on the worker thread; wrapping and rethrowing the exception
                                // then ends the stream as a failure.
                                new Handler(Looper.getMainLooper()).post(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (dataPass != null) {
                                            dataPass.passError(e.getMessage());
                                        }
                                    }
                                });
                                throw new RuntimeException(e);
                            }
                            // After a save error, file stays null, so no path is set. The error
                            // goes on to onError instead of onNext.
                            if (file != null) {
                                downloadBean.setPath(file.getAbsolutePath());
                            }
                        }
                        // The same body object is passed on whether or not it was saved.
                        return responseBody;
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(downloadSubscriber);
    }


    /**
     * 进度条监听事件
     *
     * @param progress     当前进度
     * @param total        下载总进度
     * @param downFinished 是否完成
     */
    @Override
    public void onProgress(long progress, long total, boolean downFinished) {
        // Integer percent, logged only when it changes. Example: 512 of 2048 gives 25. A total of
        // 0 or less is not logged.
        if (total > 0 && lastProgress != 100 * progress / total) {
            Log.e("onProgress", String.format("%d%% %d  %d\n", 100 * progress / total, progress, total));
            lastProgress = 100 * progress / total;
        }
    }


    //--------------------inner class----------------------

    /**
     * 进度条事件实例化
     */
    private class MProgressUtil extends ProgressUtil {

        MProgressUtil(Context context, DownloadEnum downloadType, String url, DownloadDialog progressDialog) {
            super(context, downloadType, url, progressDialog);
        }

        /**
         * Forwards to the caller's listener when one was set, then always to the outer onProgress
         * for logging.
         */
        @Override
        protected void onProgress(long progress, long total, boolean downFinished) {
            if (RetrofitAppDownload.this.progressListener != null) {
                RetrofitAppDownload.this.progressListener.onProgress(progress, total, downFinished);
            }
            RetrofitAppDownload.this.onProgress(progress, total, downFinished);
        }
    }


    /**
     * 绑定下载service后开始下载的回调
     */
    public class MServiceConnection implements ServiceConnection {
        private String url;

        MServiceConnection(String url) {
            this.url = url;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast means this connection works only with HealDownloadService's binder; the
            // binder gets the URL, this connection and the outer object as progress listener.
            HealDownloadService.ServiceBinder binder = (HealDownloadService.ServiceBinder) service;
            binder.download(url, this, RetrofitAppDownload.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    }
}
