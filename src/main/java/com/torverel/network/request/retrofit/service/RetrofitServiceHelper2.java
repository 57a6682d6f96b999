/*
 * Provides RequestService instances that read the second base URL from a lazily built singleton,
 * or a custom URL through a new Retrofit on every call. Both paths use the RxJava adapter, the
 * SimpleXML converter and a client with the XML and cache interceptors.
 */
package com.torverel.network.request.retrofit.service;

import com.torverel.network.request.retrofit.HttpClient;
import com.torverel.network.request.retrofit.RetrofitConfig;
import com.torverel.network.request.retrofit.interceptor.CacheInterceptor;
import com.torverel.network.request.retrofit.interceptor.XmlInterceptor;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

/**
 * @Tip: 创建Service单例
 */

public class RetrofitServiceHelper2 {

    private static Retrofit instance;

    /**
    * @Title 创建默认类型的Service
    */
    public static <T> T createService(Class<T> service) {
        return getInstance().create(service);
    }

    /**
    * @Title 创建自定义BaseUrl的Service
    */
    public static <T> T createCustomService(Class<T> service, String url) {
        return new Retrofit.Builder()
                .baseUrl(url + "/")
                .client(buildOKHttpClient())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) // 适配器：返回Observable格式
                .addConverterFactory(SimpleXmlConverterFactory.create()) // 添加xml至返回类型
                .build()
                .create(service);
    }

    /**
     * Double-checked lazy singleton for the second base URL; it shares the Retrofit.class lock
     * with RetrofitServiceHelper.
     */
    private static Retrofit getInstance() {
        if (instance == null) {
            synchronized (Retrofit.class) {
                if (instance == null) {
                    instance = new Retrofit.Builder()
                             .baseUrl(RetrofitConfig.getBaseUrl2() + "/")
                            .client(buildOKHttpClient())
                            .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) // 适配器：返回Observable格式
                            .addConverterFactory(SimpleXmlConverterFactory.create())  // 添加xml至返回类型
                            .build();
                }
            }
        }
        return instance;
    }

    /**
    * @Title 创建OkHttpClient对象
    */
    private static OkHttpClient buildOKHttpClient() {
        OkHttpClient.Builder okHttpClient = HttpClient.getHttpClient();

        okHttpClient.interceptors().add(new XmlInterceptor());

        // 缓存
        return okHttpClient.addInterceptor(new CacheInterceptor()).addNetworkInterceptor(new CacheInterceptor()).build();
    }
}
