package com.torverel.network.request.retrofit;

import com.torverel.network.request.retrofit.interceptor.LoggingInterceptor;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;

public class HttpClient {

    private static final int CONNECT_TIMEOUT = 15;
    private static final int READ_TIMEOUT = 60;

    /**
     * Returns a new builder on every call, so the interceptors a caller adds stay with its own
     * client.
     */
    public static OkHttpClient.Builder getHttpClient() {
        return new OkHttpClient.Builder()
                .connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(LoggingInterceptor.getLoggingInterceptor());
    }
}
