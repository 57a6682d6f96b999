package com.torverel.network.request.retrofit;

import android.content.Context;
import android.content.SharedPreferences;

import com.torverel.app.base.application.MApplication;
import com.torverel.app.base.bean.Hospital;

/**
 * 服务地址配置
 * The cloud address defaults to MApplication.url and the transfer address to the one the caller
 * passes in. The SharedPreferences file "RetrofitConfig" overrides them with the keys "URL" and
 * "TRANSFER_URL" (e.g. "http://127.0.0.1:8080"). The values are read on every call, but
 * RetrofitServiceHelper and RetrofitProgressHelper keep the first base URL they build, so they
 * must be written before the first request.
 */
public class RetrofitConfig {

    private static final String PREFERENCES = "RetrofitConfig";

    /**
     * 云服务地址, e.g. "http://203.0.113.4:8080"
     */
    public static String getBaseUrl() {
        return getPreferences().getString("URL", MApplication.getInstance().url);
    }

    /**
     * 医院服务地址, built like the address of a hospital service: "http://IP:PORT/SERVICENAME".
     */
    public static String getBaseUrl2() {
        return "http://" + Hospital.getServiceIP() + ":" + Hospital.getServicePort() + "/" + Hospital.getServiceName();
    }

    /**
     * 中转服务地址; returns defaultUrl unless "TRANSFER_URL" is set.
     */
    public static String getTransferUrl(String defaultUrl) {
        return getPreferences().getString("TRANSFER_URL", defaultUrl);
    }

    private static SharedPreferences getPreferences() {
        return MApplication.getInstance().getContext().getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
    }
}
