// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.PoiInfo (no registry serves the SDK).
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

/**
 * One place found by a POI search.
 */
public class PoiInfo {

    public String name;
    public String address;
    public String city;
    public LatLng location;
}
