/*
 * Shares one HttpLoggingInterceptor set to BODY level, which logs the headers and body of each
 * request and response.
 */
package com.torverel.network.request.retrofit.interceptor;

import okhttp3.logging.HttpLoggingInterceptor;

public class LoggingInterceptor {

   private static HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor()
            .setLevel(HttpLoggingInterceptor.Level.BODY);

    public static HttpLoggingInterceptor getLoggingInterceptor(){
        return httpLoggingInterceptor;
    }
}
