// Part of the stand-in for the Baidu map, search and location SDK (no registry serves it). Not a
// Baidu class: the stand-in's own small list of places, from which PoiSearch, GeoCoder and
// LocationClient answer.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.util.Arrays;
import java.util.List;

public class KnownPlaces {

    public static class Place {
        public final String name;
        public final String province;
        public final String city;
        /** District and street, without province and city. */
        public final String address;
        public final LatLng location;

        Place(String name, String province, String city, String address, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.city = city;
            this.address = address;
            this.location = new LatLng(latitude, longitude);
        }
    }

    public static class City {
        public final String name;
        public final String province;
        public final LatLng centre;

        City(String name, String province, double latitude, double longitude) {
            this.name = name;
            this.province = province;
            this.centre = new LatLng(latitude, longitude);
        }
    }

    private static final double EARTH_RADIUS_METRES = 6378137;

    /**
     * PoiSearch, GeoCoder and LocationClient answer only from these places, unlike the Baidu SDK,
     * whose services cover the whole map: a keyword that no name or address here holds is not
     * found.
     */
    private static final List<Place> PLACES = Arrays.asList(
            new Place("浙江大学医学院附属第一医院", "浙江省", "杭州市", "上城区庆春路79号", 30.2558, 120.1780),
            new Place("浙江省人民医院", "浙江省", "杭州市", "拱墅区上塘路158号", 30.2906, 120.1707),
            new Place("杭州市第一人民医院", "浙江省", "杭州市", "上城区浣纱路261号", 30.2505, 120.1694),
            new Place("浙江医院", "浙江省", "杭州市", "西湖区灵隐路12号", 30.2530, 120.1260),
            new Place("杭州市中医院", "浙江省", "杭州市", "拱墅区体育场路453号", 30.2768, 120.1630),
            new Place("邵逸夫医院", "浙江省", "杭州市", "上城区庆春东路3号", 30.2610, 120.2080),
            new Place("杭州东站", "浙江省", "杭州市", "上城区天城路1号", 30.2910, 120.2190),
            new Place("西湖风景区", "浙江省", "杭州市", "西湖区龙井路1号", 30.2430, 120.1500),
            new Place("绍兴市人民医院", "浙江省", "绍兴市", "越城区中兴北路568号", 30.0150, 120.5870),
            new Place("北京协和医院", "北京市", "北京市", "东城区帅府园1号", 39.9140, 116.4170),
            new Place("北京大学第一医院", "北京市", "北京市", "西城区西什库大街8号", 39.9320, 116.3800),
            new Place("瑞金医院", "上海市", "上海市", "黄浦区瑞金二路197号", 31.2130, 121.4750),
            new Place("中山医院", "上海市", "上海市", "徐汇区枫林路180号", 31.2010, 121.4610),
            new Place("长沙市第一人民医院", "湖南省", "长沙市", "开福区营盘路311号", 28.2050, 112.9770),
            new Place("中南大学湘雅二医院", "湖南省", "长沙市", "芙蓉区人民中路139号", 28.1920, 113.0010),
            new Place("重庆市中心医院", "重庆市", "重庆市", "渝中区健康路1号", 29.5570, 106.5390),
            new Place("厦门市第二医院", "福建省", "厦门市", "思明区文园路55号", 24.4580, 118.0950));

    /**
     * Only these cities are known, so findCity gives null for any other, and GeoCoder then reports
     * RESULT_NOT_FOUND where the SDK would still find a real city.
     */
    private static final List<City> CITIES = Arrays.asList(
            new City("杭州市", "浙江省", 30.2741, 120.1551),
            new City("绍兴市", "浙江省", 30.0300, 120.5800),
            new City("北京市", "北京市", 39.9042, 116.4074),
            new City("上海市", "上海市", 31.2304, 121.4737),
            new City("长沙市", "湖南省", 28.2282, 112.9388),
            new City("重庆市", "重庆市", 29.5630, 106.5516),
            new City("厦门市", "福建省", 24.4798, 118.0894));

    public static List<Place> getPlaces() {
        return PLACES;
    }

    /**
     * Whether the place's name or address contains the keyword.
     */
    public static boolean matches(Place place, String keyword) {
        return place.name.contains(keyword) || place.address.contains(keyword);
    }

    /**
     * The place closest to point.
     */
    public static Place nearest(LatLng point) {
        Place nearest = null;
        double best = Double.MAX_VALUE;
        for (Place place : PLACES) {
            double distance = distance(point, place.location);
            if (distance < best) {
                best = distance;
                nearest = place;
            }
        }
        return nearest;
    }

    /**
     * The city of that name, with or without its trailing 市, e.g. "杭州" or "杭州市"; null if unknown.
     */
    public static City findCity(String name) {
        for (City city : CITIES) {
            if (sameCity(city.name, name)) {
                return city;
            }
        }
        return null;
    }

    public static boolean sameCity(String a, String b) {
        return a != null && b != null && stripCity(a).equals(stripCity(b));
    }

    private static String stripCity(String name) {
        return name.endsWith("市") ? name.substring(0, name.length() - 1) : name;
    }

    /**
     * Great-circle distance in metres.
     */
    public static double distance(LatLng a, LatLng b) {
        double lat1 = Math.toRadians(a.latitude);
        double lat2 = Math.toRadians(b.latitude);
        double dLat = lat1 - lat2;
        double dLng = Math.toRadians(a.longitude - b.longitude);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * EARTH_RADIUS_METRES * Math.asin(Math.sqrt(h));
    }
}
