/*
 * Makes a location request and reports the province, city and coordinates of the first fix to a
 * caller-supplied listener. A worker thread races the fix: if none arrives within 25 seconds, it
 * posts a message that calls the listener's onTimedOut on the handler's thread. The datePassOK
 * flag is shared by the location callback, the worker thread and the handler, and the first fix
 * also unregisters the location listener.
 */
package com.torverel.common.baidu;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class BaiduLocation {

    private Context context;
    private String cityName;
    private String provinceName;
    private LocationClient locationClient;
    private long lastTime;
    private OnNetWorkLocDataListener onNetWorkLocDataListener;
    /**
     * Set once a fix has been delivered; volatile because the timeout thread polls it while the
     * callback thread writes it.
     */
    private volatile boolean datePassOK;
    //5秒钟更新
    private static final int UPDATE_TIME = 5000;
    /**
     * Written only by the timeout thread, and read there just after its loop ends.
     */
    private volatile boolean timedOut;
    /**
     * When false, a trailing "市" or "省" is removed from the reported names.
     */
    private boolean getWholeName = false;

    public BaiduLocation(Context context) {
        this.context = context;
    }

    public BaiduLocation(Context context, boolean getWholeName) {
        this.context = context;
        this.getWholeName = getWholeName;
    }


    /**
     * 监听定位
     */
    private BDLocationListener locationListener = new BDLocationListener() {
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null fix is only logged, so datePassOK stays false and the timeout thread keeps
            // waiting.
            if (location == null) {
                Log.e("location", "null");
            } else {
                cityName = location.getCity();
                provinceName = location.getProvince();

                if (!getWholeName) {
                    cityName = BaiduCommon.getSimpleName(cityName, "市");
                    provinceName = BaiduCommon.getSimpleName(provinceName, "省");
                }
                // The listener always gets the city before the coordinates; only after both calls
                // is the wait ended and this listener detached from the client.
                onNetWorkLocDataListener.onNetWorkLocCity(provinceName, cityName);

                onNetWorkLocDataListener.onNetWorkPosPoint(location.getLongitude(), location.getLatitude());

                datePassOK = true;
                unRegisterLocationListener();
            }

        }
    };

    /**
     * 初始化当前位置信息
     */
    private void getCurrentCityInit() {
        //使用当前上下文创建实例
        locationClient = new LocationClient(context);
        LocationClientOption option = new LocationClientOption();
        option.setAddrType("all");// 返回的定位结果包含地址信息
        option.setOpenGps(true);// 打开GPS 开启后定位更加准确
        //定位功能
        option.setCoorType("bd09ll");// 设置坐标类型
        // The client is never stopped here; with the 5000 ms scan span it keeps scanning until
        // destroy is called, even after the listener is detached.
        option.setPriority(2);// 设置网络优先
        option.setProdName("LocationDemo"); // 设置产品线名称
        //这个方法是设置定位查询的时间的。  例如：10000就是10秒钟进行一次位置查询。
        option.setScanSpan(UPDATE_TIME);// 定时定位，每隔5秒钟发起一次定位。
        locationClient.setLocOption(option);
        //LocationClient里面实现的一个接口
        locationClient.registerLocationListener(locationListener);
        //开启返回的结果，例如如果没有开启，则location.getCity等方法无返回值null
        if (locationClient.isStarted()) {
            locationClient.stop();
        } else {
            // Starts the client and asks for a first fix at once rather than waiting for the scan
            // span.
            locationClient.start();
            locationClient.requestLocation();
        }
    }


    /**
     * A class with empty methods rather than an interface, so callers override only the callbacks
     * they need.
     */
    public static class OnNetWorkLocDataListener {
        public void onNetWorkLocCity(String province, String city) {

        }

        public void onNetWorkPosPoint(double longitude, double latitude) {

        }

        public void onTimedOut() {

        }
    }

    /**
     * Each call builds a new LocationClient and starts a new timeout thread. The 25-second window
     * is measured from just after the client has started.
     */
    public void getNetWorkCurrentLocation(OnNetWorkLocDataListener onNetWorkLocDataListener) {
        getCurrentCityInit();
        lastTime = System.currentTimeMillis();
        this.onNetWorkLocDataListener = onNetWorkLocDataListener;
        Thread timedoutthread = new Thread(new timedOutRunnable(lastTime));
        timedoutthread.start();
    }

    /**
     * 在不需要定位时调用
     */
    public void unRegisterLocationListener() {
        // Does nothing if getNetWorkCurrentLocation has never run. Otherwise it stops further
        // fixes reaching locationListener.
        if (locationClient != null) {
            locationClient.unRegisterLocationListener(locationListener);
        }
    }

    /**
     * 停止定位
     */
    public void destroy() {
        if(locationClient != null){
            // Stops the client but leaves locationListener registered unless
            // unRegisterLocationListener has run.
            locationClient.stop();
        }
    }


    private class timedOutRunnable implements Runnable {
        private long lastTime;

        /**
         * 设置等待定时器
         *
         * @param lastTime
         */
        public timedOutRunnable(long lastTime) {
            this.lastTime = lastTime;
        }

        @Override
        public void run() {
            try {
                //定时限制25秒
                while (!datePassOK) {
                    // Spins without sleeping until either a fix is delivered or more than 25000 ms
                    // have passed since the start time.
                    if ((System.currentTimeMillis() - lastTime) > 25 * 1000) {
                        timedOut = true;
                        break;
                    }
                }
                // Reports a timeout only if no fix arrived in the meantime. The message is handled
                // on the handler's thread, so onTimedOut does not run on this worker thread.
                if (timedOut && !datePassOK) {
                    Message msg = handler.obtainMessage();
                    msg.what = 2;
                    handler.sendMessage(msg);
                }
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("error", e.getMessage());
            }
        }
    }

    /**
     * Handler(Callback) binds to the Looper of the thread that constructs BaiduLocation, so the
     * object must be created on a thread with a Looper, such as the main thread.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    cityName = msg.obj.toString();
                    onNetWorkLocDataListener.onNetWorkLocCity(provinceName, cityName);
                    datePassOK = true;
                    break;
                case 2:
                    // what == 2 is the only code the timeout thread sends.
                    onNetWorkLocDataListener.onTimedOut();
                    unRegisterLocationListener();
                    break;
                default:
                    break;
            }
            // Returning false lets the Handler also run its own handleMessage, which does nothing
            // by default.
            return false;
        }
    });
}
