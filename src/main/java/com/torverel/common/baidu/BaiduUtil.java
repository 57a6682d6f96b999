/*
 * Runs a BaiduLocation request and writes the resulting province, city and coordinates into User
 * through its static setters. It then calls the overridable hooks onLocation, onLatlng and
 * onTimedOut, which subclasses fill in to react to each outcome.
 */
package com.torverel.common.baidu;

import android.content.Context;

import com.baidu.mapapi.model.LatLng;
import com.torverel.app.base.bean.User;

/**
 * 百度地图
 */

public class BaiduUtil {

    private BaiduLocation baiduLocation;

    public void setLocation(Context context) {
        // One BaiduLocation is reused across calls, keeping the Context from the first call.
        if (baiduLocation == null) {
            baiduLocation = new BaiduLocation(context);
        }
        baiduLocation.getNetWorkCurrentLocation(new BaiduLocation.OnNetWorkLocDataListener() {
            /**
             * 定位数据
             */
            @Override
            public void onNetWorkLocCity(String province, String city) {
                super.onNetWorkLocCity(province, city);
                // User is updated before the hook runs, so onLocation can already read the stored
                // city and province.
                User.setLocateCity(city);
                User.setLocateProvince(province);
                onLocation(province, city);
                baiduLocation.unRegisterLocationListener();
            }

            @Override
            public void onNetWorkPosPoint(double longitude, double latitude) {
                super.onNetWorkPosPoint(longitude, latitude);
                // LatLng takes latitude first, so the callback's longitude-first arguments are
                // swapped here.
                User.setLatLng(new LatLng(latitude, longitude));
                baiduLocation.unRegisterLocationListener();
                onLatlng(longitude, latitude);
            }

            /**
             * 超时
             */
            @Override
            public void onTimedOut() {
                BaiduUtil.this.onTimedOut();
            }
        });

    }

    public void onLocation(String province, String city) {

    }

    public void onTimedOut() {

    }

    public void onLatlng(double longitude, double latitude) {

    }

    public void destroy() {
        // Requires setLocation to have run first, since baiduLocation is null until then.
        baiduLocation.destroy();
    }
}
