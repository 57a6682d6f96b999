// Stand-in for the Baidu location SDK's com.baidu.location.BDLocation (no registry serves the SDK).
package com.baidu.location;

/**
 * One fix. Province, city and address are null unless the client's option asked for the address.
 */
public class BDLocation {

    private double latitude;
    private double longitude;
    private String province;
    private String city;
    private String addrStr;

    BDLocation(double latitude, double longitude, String province, String city, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.city = city;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    /**
     * The whole address, e.g. "浙江省杭州市上城区庆春路79号".
     */
    public String getAddrStr() {
        return addrStr;
    }
}
