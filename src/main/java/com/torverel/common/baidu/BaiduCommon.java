/*
 * Trims a trailing unit character from province or city names, cuts an address down to the text
 * after a city, province or "国" marker, and gives the great-circle distance between two
 * coordinates in kilometres. BaiduLocation uses getSimpleName to shorten the names it reports.
 */
package com.torverel.common.baidu;

import com.baidu.mapapi.model.LatLng;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * 百度地图
 */
public class BaiduCommon {
    /**
     * 获取简写
     */
    public static String getSimpleName(String name, String myChar) {
        if (name == null || name.isEmpty()) {
            return name;
        }
        //传入转换之前
        char[] myName = name.toCharArray();
        // Drops the last character when it equals myChar, e.g. "北京市" with "市" gives "北京". A null
        // or empty name comes back as it is.
        if (("" + myName[myName.length - 1]).equals(myChar)) {
            //截取长度
            return name.substring(0, myName.length - 1);
        } else {
            return name;
        }
    }

    /**
     * 删除省市及其前面的名称
     * @param address
     * @return
     */
    public static String getSimpleAddress(String address) {
        // Only the segment right after the first "市" is kept, so "广州市天河区" gives "天河区". If "市" is
        // absent, or appears only at the end (split drops trailing empty strings), "省" and then
        // "国" are tried the same way. Text after a second occurrence of the chosen marker is
        // dropped.
        String[] add = address.split("市");
        if (add.length > 1) {
            address = add[1];
        } else {
            String[] add1 = address.split("省");
            if (add1.length > 1) {
                address = add1[1];
            } else {
                String[] add2 = address.split("国");
                if (add2.length > 1) {
                    address = add2[1];
                }
            }
        }
        return address;
    }

    /**
     * 计算距离
     */
    private static final double EARTH_RADIUS = 6378.137;

    /**
     * Degrees to radians, e.g. 180 gives π.
     */
    private static double rad(double d) {
        return d * Math.PI / 180.0;
    }

    public static double getDistance(LatLng position1, LatLng position2) {
        double long1 = position1.longitude, lat1 = position1.latitude;
        double long2 = position2.longitude, lat2 = position2.latitude;
        double radLat1 = rad(lat1);
        double radLat2 = rad(lat2);
        double a = radLat1 - radLat2;
        double b = rad(long1 - long2);
        // Haversine formula, where a is the latitude difference and b the longitude difference,
        // both in radians.
        double s = 2 * Math.asin(Math.sqrt(Math.pow(Math.sin(a / 2), 2) +
                Math.cos(radLat1) * Math.cos(radLat2) * Math.pow(Math.sin(b / 2), 2)));
        s = s * EARTH_RADIUS;
        // Rounds to one decimal place. US symbols keep "." as the separator, so Double.parseDouble
        // can read the text back under any default locale; for example 12.345 km becomes "12.3"
        // and then 12.3.
        DecimalFormat df = new DecimalFormat("#.#", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(s));
    }
}
