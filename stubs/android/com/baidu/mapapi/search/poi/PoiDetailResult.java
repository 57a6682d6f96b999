// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiDetailResult (no registry serves the SDK).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to a place-detail search. The app starts none, so the stand-in never sends one.
 */
public class PoiDetailResult extends SearchResult {

    private String name;

    public String getName() {
        return name;
    }
}
