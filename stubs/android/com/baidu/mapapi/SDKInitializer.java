// Stand-in for the Baidu map SDK's com.baidu.mapapi.SDKInitializer (no registry serves the SDK).
package com.baidu.mapapi;

import android.content.Context;

/**
 * The stand-in has no map engine to load: the searches answer from KnownPlaces, so there is
 * nothing to set up.
 */
public class SDKInitializer {

    public static void initialize(Context context) {
    }
}
