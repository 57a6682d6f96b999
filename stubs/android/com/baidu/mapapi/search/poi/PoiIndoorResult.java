// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.poi.PoiIndoorResult (no registry serves the SDK).
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to an indoor search. The app starts none, so the stand-in never sends one.
 */
public class PoiIndoorResult extends SearchResult {
}
