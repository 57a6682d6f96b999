/*
 * Reads connection state from the system ConnectivityManager, which is fetched through the
 * application context on every call.
 */
package com.torverel.network.request.common;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.torverel.app.base.application.MApplication;

/**
 * 网络状态
 */
public class NetWorkUtil {

    /**
     * True when any network (mobile or wifi) is connected.
     */
    public static boolean isNetworkConnected() {
        NetworkInfo networkInfo = getConnectivityManager().getActiveNetworkInfo();
        // A null active network means no connection, and a network that is still connecting also
        // gives false.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isWifiConnected() {
        // A device that does not support wifi gets null, which counts as not connected.
        NetworkInfo networkInfo = getConnectivityManager().getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    private static ConnectivityManager getConnectivityManager() {
        return (ConnectivityManager) MApplication.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    }
}
