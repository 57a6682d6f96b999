/*
 * Checks a phone number for emptiness, then length, then pattern, returning the first failing
 * message, or "YES" when every check passes.
 */
package com.torverel.common.util;

public class PhoneNumberUtil {
    /**
     *
     * 方法功能说明：判断手机号是否合法
     */
    public static String judgePhoneNum(String phoneNum) {
        // 判断手机号是否为空
        if (phoneNum.length() == 0) {
            return "手机号码不能为空！";
        }
        // 判断手机号长度是否合法
        if (phoneNum.length() != 11) {
            return "手机号码长度应为11位！";
        }
        // 判断手机号是否为正确的手机号
        if (!isMobileNO(phoneNum)) {
            return"请输入正确的手机号码！";
        }
        return "YES";
    }

    // 判断当前手机号是否正确
    private static boolean isMobileNO(String mobileNum) {
        // matches must cover the whole string: a leading 1, a second digit from 3 to 9, then nine
        // more digits, eleven in all.
        String telRegex = "[1][3456789]\\d{9}";
        return mobileNum.matches(telRegex);
    }
}
