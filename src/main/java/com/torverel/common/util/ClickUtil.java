/*
 * Rejects taps that come too soon after the last accepted one, using a single static timestamp
 * that both overloads read and update, so a tap checked by one overload also throttles the other.
 */
package com.torverel.common.util;

public class ClickUtil {

    // 两次点击按钮之间的最小点击间隔
    private static final int MIN_CLICK_DELAY_TIME = 700;
    // 最后一次点击的时间
    private static long lastClickTime;
    /**
     * 防止button快速点击  (连击)
     */
    public static boolean isFastDoubleClick() {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long timeInterval = currentClickTime - lastClickTime;
        if (timeInterval < MIN_CLICK_DELAY_TIME) {
            flag = true;
        } else {
            // Only accepted taps move the timestamp, so taps at 0, 300, 600 and 900 ms give
            // accepted, rejected, rejected, accepted.
            lastClickTime = currentClickTime;
        }
        return flag;
    }

    /**
     * 防止button快速点击  （自定义延迟）
     */
    public static boolean isFastDoubleClick(int time) {
        boolean flag = false;
        long currentClickTime = System.currentTimeMillis();
        long timeInterval = currentClickTime - lastClickTime;
        if (timeInterval < time) {
            flag = true;
        } else {
            lastClickTime = currentClickTime;
        }
        return flag;
    }

}
