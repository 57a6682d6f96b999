/*
 * Checks an 18-character resident ID number in stages: emptiness, length, digit pattern, a real
 * birth date and finally the weighted check character. It returns "YES" only when every stage
 * passes, otherwise the message of the first stage that fails.
 */
package com.torverel.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 18位居民身份证号码校验
 */
public class IDCardUtil {

    // 前17位的加权因子
    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    // 加权和除以11的余数对应的校验码
    private static final String CHECK_CODES = "10X98765432";

    /**
     * 方法功能说明：校验身份证号码
     *
     * @return "YES" 表示合法，否则为提示信息
     */
    public static String IDCardValidate(String IDStr) {
        if (IDStr.length() == 0) {
            return "身份证号码不能为空！";
        }
        if (IDStr.length() != 18) {
            return "身份证号码长度应为18位！";
        }
        // 前17位为数字，最后一位为数字或X（小写x也接受）
        String ID = IDStr.toUpperCase(Locale.getDefault());
        if (!ID.matches("\\d{17}[\\dX]")) {
            return "身份证号码除最后一位外都应为数字！";
        }
        // 第7到14位为出生日期yyyyMMdd
        if (!isBirthday(ID.substring(6, 14))) {
            return "身份证号码中的出生日期无效！";
        }
        // Each of the first 17 digits is multiplied by its weight; the sum modulo 11 indexes
        // CHECK_CODES, so a remainder of 0 needs a final '1' and a remainder of 2 needs 'X'.
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (ID.charAt(i) - '0') * WEIGHTS[i];
        }
        if (ID.charAt(17) != CHECK_CODES.charAt(sum % 11)) {
            return "身份证号码无效，请核对！";
        }
        return "YES";
    }

    /**
     * A real calendar date (no 30 February) from 1900 up to today.
     */
    private static boolean isBirthday(String birthday) {
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
        // Strict parsing rejects an impossible day instead of rolling it into the next month.
        format.setLenient(false);
        try {
            Date date = format.parse(birthday);
            // The year is read from the text itself; a date later than the current moment also
            // fails.
            return Integer.parseInt(birthday.substring(0, 4)) >= 1900 && !date.after(new Date());
        } catch (ParseException e) {
            return false;
        }
    }
}
