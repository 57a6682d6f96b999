/*
 * OkHttp interceptor that forces a cached response when neither mobile nor Wi-Fi is connected, and
 * rewrites the response Cache-Control header. Offline responses may be up to four weeks stale, and
 * online responses stay fresh for four minutes. It replaces the timeout message of a
 * SocketTimeoutException.
 */
package com.torverel.network.request.retrofit.interceptor;

import com.torverel.network.request.common.NetWorkUtil;

import java.io.IOException;
import java.net.SocketTimeoutException;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class CacheInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
    	
        Request request = chain.request();

        // 无网络时，强制使用缓存
        if (!NetWorkUtil.isNetworkConnected()&&!NetWorkUtil.isWifiConnected()) {
            request = request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build();
        }

        try {

            Response response = chain.proceed(request);

            // Connectivity is checked again after proceed, so the header applied reflects the
            // network state when the response arrives.
            if (!NetWorkUtil.isNetworkConnected()&&!NetWorkUtil.isWifiConnected()) {
                //无网络下存储缓存信息，并且设置缓存时间为4周
                int maxStale = 60 * 60 * 24 * 28;
                response = response.newBuilder()
                        .header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale)
                        .removeHeader("Pragma")
                        .build();
            } else {
                //有网络下存储缓存信息，并且设置缓存时间为4分钟
                int maxAge = 4 * 60;
                response = response.newBuilder()
                        .header("Cache-Control", "public, max-age=" + maxAge)
                        .removeHeader("Pragma")
                        .build();

            }
            return response;
        }catch (SocketTimeoutException  e){
            throw(new SocketTimeoutException( "retrofit request timeout..."));
        }
    }
}
