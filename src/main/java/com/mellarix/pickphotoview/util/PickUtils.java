/*
 * Process-wide holder of the application's display metrics, used to size grid cells from the
 * screen width and to turn dp into pixels.
 */
package com.mellarix.pickphotoview.util;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size helpers for laying out picture grids.
 */
public class PickUtils {

    private static PickUtils instance;
    private DisplayMetrics displayMetrics;

    private PickUtils(Context context) {
        displayMetrics = context.getApplicationContext().getResources().getDisplayMetrics();
    }

    public static synchronized PickUtils getInstance(Context context) {
        if (instance == null) {
            instance = new PickUtils(context);
        }
        return instance;
    }

    public int getWidthPixels() {
        return displayMetrics.widthPixels;
    }

    public int dp2px(float dp) {
        // Rounds to nearest: 2dp at density 2.75 is 5.5 + 0.5, truncated to 6.
        return (int) (dp * displayMetrics.density + 0.5f);
    }
}
