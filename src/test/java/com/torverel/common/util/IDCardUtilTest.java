/*
 * Checks that IDCardUtil.IDCardValidate returns "YES" for a valid 18-character number and returns
 * a specific message string for each kind of failure. The failures covered are an empty number, a
 * wrong length, a non-digit before the last place, an impossible or out-of-range birth date, and a
 * wrong check digit.
 */
package com.torverel.common.util;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

public class IDCardUtilTest {

    @Test
    public void validNumbersPassWithAnUpperOrLowerCaseX() {
        assertEquals("YES", IDCardUtil.IDCardValidate("350203195508210037"));
        // The check character X is accepted in either case.
        assertEquals("YES", IDCardUtil.IDCardValidate("11010519491231002X"));
        assertEquals("YES", IDCardUtil.IDCardValidate("11010519491231002x"));
    }

    @Test
    public void emptyShortOrNonNumericNumbersAreRefused() {
        assertEquals("身份证号码不能为空！", IDCardUtil.IDCardValidate(""));
        // Numbers of 17 and of 15 characters both get the length message, so the 15-character form
        // is refused too.
        assertEquals("身份证号码长度应为18位！", IDCardUtil.IDCardValidate("43010219620418002"));
        assertEquals("身份证号码长度应为18位！", IDCardUtil.IDCardValidate("430102620418002"));
        // An X anywhere but the last place gets the digits message.
        assertEquals("身份证号码除最后一位外都应为数字！", IDCardUtil.IDCardValidate("4301021962041800X8"));
    }

    @Test
    public void birthDatesMustBeRealDaysFrom1900UpToToday() {
        assertEquals("身份证号码中的出生日期无效！", IDCardUtil.IDCardValidate("430102196202300028"));
        assertEquals("身份证号码中的出生日期无效！", IDCardUtil.IDCardValidate("430102189912310028"));
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DAY_OF_MONTH, 1);
        // Formatting with Locale.US keeps the birth date as eight ASCII digits; a date one day
        // ahead must be refused.
        String birth = new SimpleDateFormat("yyyyMMdd", Locale.US).format(tomorrow.getTime());
        assertEquals("身份证号码中的出生日期无效！", IDCardUtil.IDCardValidate("430102" + birth + "0028"));
    }

    @Test
    public void aWrongCheckDigitIsRefused() {
        // The same number with only its last character changed fails the check-digit test, whether
        // it is changed to another digit or to X.
        assertEquals("身份证号码无效，请核对！", IDCardUtil.IDCardValidate("350203195508210036"));
        assertEquals("身份证号码无效，请核对！", IDCardUtil.IDCardValidate("35020319550821003X"));
    }
}
