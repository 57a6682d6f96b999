// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.GeoCodeOption (no registry serves the SDK).
package com.baidu.mapapi.search.geocode;

/**
 * The address to turn into a point, and the city it lies in.
 */
public class GeoCodeOption {

    String city;
    String address;

    public GeoCodeOption city(String city) {
        this.city = city;
        return this;
    }

    public GeoCodeOption address(String address) {
        this.address = address;
        return this;
    }
}
