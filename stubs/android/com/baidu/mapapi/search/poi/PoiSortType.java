// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiSortType (no registry serves the SDK).
package com.baidu.mapapi.search.poi;

/**
 * comprehensive keeps the places in the order the search finds them.
 */
public enum PoiSortType {
    comprehensive
}
