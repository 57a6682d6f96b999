/*
 * Wraps a LocationClient that reports the first non-null fix to an OnLocationClient callback and
 * then stops itself. It also runs one-off forward geocoding of a city and address into a
 * GeoCodeResult. Each geocode query gets its own GeoCoder, which its result listener destroys.
 */
package com.torverel.common.baidu;

import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.torverel.app.base.listener.OnNextListener;

/**
 * 百度地图定位、地址转换经纬度
 */

public class BaiduLocationReverse {

    private Context context;
    private LocationClient mLocationClient;
    private BDLocationListener mBDLocationListener;
    private OnLocationClient onLocationClient;
    private OnNextListener<GeoCodeResult> onNextListener;


    public BaiduLocationReverse(Context context) {
        this.context = context;
        // The location listener is registered once here, and every getLocation call reuses it.
        initBaiduMap();
    }

    /**
     * 初始化百度地图
     */
    private void initBaiduMap() {

        mLocationClient = new LocationClient(context);
        mBDLocationListener = new MyBDLocationListener();
        mLocationClient.registerLocationListener(mBDLocationListener);

    }

    /**
     * 获取经纬度
     */
    private class MyBDLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation bdLocation) {
            if (bdLocation != null) {
                // onLocationClient must already be set, which getLocation does before starting the
                // client.
                onLocationClient.passLocationClient(bdLocation);
                // Stopping after the first non-null fix makes this a one-shot request; null fixes
                // are ignored and the client keeps scanning.
                if (mLocationClient.isStarted()) {
                    mLocationClient.stop();
                }
            }
        }
    }

    /**
     * 请求定位
     *
     * @param onLocationClient 返回的结果回调
     */
    public void getLocation(OnLocationClient onLocationClient) {

        // Only the latest callback is kept; a later call replaces it for any fix still pending.
        this.onLocationClient = onLocationClient;

        LocationClientOption option = new LocationClientOption();
        //定位精度
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        //5秒更新一次位置
        option.setScanSpan(5000);
        //显示详细地址信息
        option.setIsNeedAddress(true);
        // Asks the client to include device direction in each fix.
        option.setNeedDeviceDirect(true);
        // Options take effect on the start below, so they must be set first.
        mLocationClient.setLocOption(option);
        //所有结果全部在Callback里面
        mLocationClient.start();

    }

    /**
     * 关闭定位
     */
    public void destroyLocationClient() {
        // Detaches the listener and stops the client.
        if (mLocationClient != null) {
            //取消监听
            mLocationClient.unRegisterLocationListener(mBDLocationListener);
            // The client may already have stopped itself after a fix, hence the check.
            if (mLocationClient.isStarted()) {
                mLocationClient.stop();
            }
        }
    }


    /**
     * 定位结果回调
     */
    public interface OnLocationClient {
        /**
         * Receives the fix; called on whatever thread the location client delivers results on.
         */
        void passLocationClient(BDLocation bdLocation);
    }


    /**
     * 查询经纬度
     */
    public void getFixLocation(String city, String address, OnNextListener<GeoCodeResult> onNextListener) {
        // Only one onNextListener is held. A second query started before the first answers
        // replaces it, so both results go to the newer listener.
        this.onNextListener = onNextListener;
        // A fresh GeoCoder per query, so concurrent queries each keep their own instance until
        // their result arrives.
        GeoCoder mSearch = GeoCoder.newInstance();
        mSearch.setOnGetGeoCodeResultListener(new myGetGeoCoderResultListener(mSearch));
        mSearch.geocode(new GeoCodeOption()
                .city(city)
                .address(address));
    }

    private class myGetGeoCoderResultListener implements OnGetGeoCoderResultListener {

        private GeoCoder mSearch;

        myGetGeoCoderResultListener(GeoCoder mSearch) {
            this.mSearch = mSearch;
        }

        @Override
        public void onGetGeoCodeResult(GeoCodeResult result) {
            // A null or failed result is dropped and the query is not sent again. Only
            // a successful result reaches onNextListener.
            mSearch.destroy();
            if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
                onNextListener.onNext(result);
            }
        }

        /**
         * Reverse geocoding is never requested here, so this stays empty.
         */
        @Override
        public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {

        }
    }


}
