package com.torverel.common.util;

public class NumberUtil {

    /**
     * 判断字符串是否为数字（可带负号和小数部分），null 和空串不是数字
     */
    public static boolean isNumber(String str) {
        // Anything that passes can be read by Float.parseFloat, e.g. "12", "-0.5".
        return str != null && str.matches("-?\\d+(\\.\\d+)?");
    }
}
