// Stand-in for the Baidu search SDK's com.baidu.mapapi.search.geocode.ReverseGeoCodeResult (no registry serves the SDK).
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.search.core.SearchResult;

/**
 * The answer to a reverse geocode. The app asks for none, so the stand-in never sends one.
 */
public class ReverseGeoCodeResult extends SearchResult {
}
