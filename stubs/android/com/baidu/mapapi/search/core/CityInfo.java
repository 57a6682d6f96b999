// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.core.CityInfo (no registry serves the SDK).
package com.baidu.mapapi.search.core;

/**
 * A city suggested by a search whose keyword matched in several cities.
 */
public class CityInfo {

    public String city;
}
