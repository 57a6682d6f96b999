/*
 * Builds Retrofit services for downloads whose response bodies report read progress. One
 * Retrofit.Builder, with the configured base URL and an RxJava call adapter, is created lazily and
 * shared. Each createService call gives that builder a new OkHttpClient whose interceptor wraps
 * every response body in ProgressResponseBody and turns each progress callback into a ProgressBean
 * for the given IDownloadUtil. Without an IDownloadUtil, progress is computed but sent nowhere.
 */
package com.torverel.network.request.retrofit.download;

import com.torverel.network.request.retrofit.HttpClient;
import com.torverel.network.request.retrofit.RetrofitConfig;
import com.torverel.network.request.retrofit.download.progress.ProgressBean;
import com.torverel.network.request.retrofit.download.progress.ProgressListener;
import com.torverel.network.request.retrofit.download.progress.ProgressResponseBody;
import com.torverel.network.request.retrofit.interceptor.LoggingInterceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

/**
 * 进度条帮助类
 */

public class RetrofitProgressHelper {
    private static Retrofit.Builder builder;

    /**
     * 实例化retrofit（不带进度条）
     */
    public static <T> T createService(Class<T> cls) {
        return getInstance(null).create(cls);
    }

    /**
     * 实例化retrofit（带进度条）
     *
     * @param iDownloadUtil 实际下载进度监听事件
     */
    public static <T> T createService(Class<T> cls, IDownloadUtil iDownloadUtil) {
        return getInstance(iDownloadUtil).create(cls);
    }


    private static Retrofit getInstance(final IDownloadUtil iDownloadUtil) {
        if (builder == null) {
            // Double-checked creation under the Retrofit class lock: a second thread that also saw
            // null waits for the lock, then finds the builder already set.
            synchronized (Retrofit.class) {
                if (builder == null) {
                    builder = new Retrofit.Builder()
                            .baseUrl(RetrofitConfig.getBaseUrl() + "/")
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create());
                }
            }
        }
        // Setting the client and building both happen under the same lock because every call
        // changes the shared builder; otherwise two calls could each build with the other's
        // client.
        synchronized (Retrofit.class) {
            return builder.client(buildOKHttpClient(iDownloadUtil)).build();
        }
    }

    /**
     * 实例化Okhttp
     */
    private static OkHttpClient buildOKHttpClient(final IDownloadUtil iDownloadUtil) {
        //进度条监听事件
        ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long progress, long total, boolean done) {
                // A new ProgressBean is made for each callback, so a receiver can keep one without
                // it changing later.
                ProgressBean progressBean = new ProgressBean();
                progressBean.setDone(done);
                progressBean.setProgress(progress);
                progressBean.setTotalCount(total);
                if (iDownloadUtil != null) {
                    iDownloadUtil.sendProgressBean(progressBean);
                }
            }
        };

        //请求拦截器
        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Chain chain) throws IOException {
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder()
                        .body(new ProgressResponseBody(originalResponse.body(), progressListener))
                        .build();
            }
        };

        final OkHttpClient.Builder okHttpClient = HttpClient.getHttpClient();
        okHttpClient.addInterceptor(interceptor);  //使用拦截器
        // Logging a body reads it whole first, so the file would be written only at the end.
        okHttpClient.interceptors().remove(LoggingInterceptor.getLoggingInterceptor());

        return okHttpClient.build();
    }
}
