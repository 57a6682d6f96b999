/*
 * Converts a pixel length to sp by dividing by the display's scaledDensity; adding 0.5 before
 * truncating rounds, so 45px at 2.0 gives 23.
 */
package com.torverel.common.util;

import android.content.Context;

/**
 * 单位转换工具类
 */
public class DensityUtil {

    /**
     * 将px值转换为sp值，四舍五入
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }
}
