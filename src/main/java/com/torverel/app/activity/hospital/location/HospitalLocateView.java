package com.torverel.app.activity.hospital.location;

/**
 * Callback for a location fix: the city for the title bar and the simplified address for the
 * locate page.
 */
public interface HospitalLocateView {

    /**
     * 经纬度定位封装
     * @param city       城市
     * @param address    地址
     */
    void onLocation(String city,String address);

}
