/*
 * Formats and parses date strings through shared static formatters, and precomputes markers for
 * the current month, the previous month and the current Monday-to-Sunday week. Every marker and
 * both current-date strings are fixed once by the static initializer when the class loads, so the
 * getters keep returning those values even after midnight passes. The String overloads parse input
 * in yyyy-MM-dd HH:mm:ss form and reformat it with a narrower pattern, returning an empty string
 * when parsing fails; the Date overloads only format.
 */
package com.torverel.common.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class DateUtil {


    // 日期格式化
    private static List<String> weekDays=new ArrayList<String>();
    /**
     * Each formatter is a single instance shared by every method below and uses the default locale
     * and time zone.
     */
    private static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static DateFormat shortDateFormat = new SimpleDateFormat("yy-MM-dd",Locale.getDefault());
    private static DateFormat YearToSecond = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
    private static DateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    private static DateFormat ChinaDateFormat = new SimpleDateFormat("yyyy年MM月dd日", Locale.getDefault());
    private static DateFormat YearToMinFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    private static DateFormat monthToDayFormat = new SimpleDateFormat("MM-dd", Locale.getDefault());
    private static DateFormat yearToMonFormat = new SimpleDateFormat("yyyy-MM", Locale.getDefault());
    private static DateFormat hourToMinFormat = new SimpleDateFormat("HH:mm", Locale.getDefault());
    // 日期变量
    private static String currentDate=dateFormat.format(new Date());//当前日期
    /**
     * Computed once at class load, as is the date above, not on each call.
     */
    private static String  currentDateTime=YearToSecond.format(new Date());//当前日期时间
    private static String MonthOfFirstDate,MonthOfFirstDateTime,LastMonthOfLastDate,LastMonthOfLastDateTime,
            LastMonthOfFirstDate,LastMonthOfFirstDateTime, FirstDayOfWeek,FirstDayTimeOfWeek,LastDayOfWeek, LastDayTimeOfWeek ;

    static {
        // 本月第一天
        Calendar calendar = Calendar.getInstance();
        // The calendar keeps the current time of day, so each ...DateTime value pairs the derived
        // day with the load-time clock rather than midnight.
        calendar.set(Calendar.DATE, 1);
        MonthOfFirstDate = dateFormat.format(calendar.getTime());
        MonthOfFirstDateTime = YearToSecond.format(calendar.getTime());
        // 上月最后一天
        calendar.add(Calendar.DATE, -1);
        // Going back one day from day 1 crosses into the previous month and lands on its last day
        // whatever its length, whether 28, 30 or 31.
        LastMonthOfLastDate = dateFormat.format(calendar.getTime());
        LastMonthOfLastDateTime = YearToSecond.format(calendar.getTime());

        // 上月第一天
        calendar.set(Calendar.DATE, 1);
        // The calendar already sits in the previous month, so setting day 1 now gives that month's
        // first day.
        LastMonthOfFirstDate = dateFormat.format(calendar.getTime());
        LastMonthOfFirstDateTime = YearToSecond.format(calendar.getTime());

        //本周日期(从周一开始计算，到本周日为止)
        calendar = Calendar.getInstance();
        int dayWeek =0;
        // DAY_OF_WEEK runs from Sunday=1 to Saturday=7; Sunday steps back six days and other days
        // step back (day - 2), e.g. Wednesday=4 gives -2, so both reach this week's Monday.
        if(calendar.get(Calendar. DAY_OF_WEEK)== Calendar.SUNDAY){
            dayWeek=-6;
        }else {
            dayWeek=2-calendar. get( Calendar. DAY_OF_WEEK);

        }
        calendar.add(Calendar. DAY_OF_WEEK, dayWeek);//获取本周起始时间 周一
        FirstDayOfWeek= dateFormat. format( calendar. getTime());
        FirstDayTimeOfWeek= YearToSecond. format( calendar. getTime());
        weekDays.add(FirstDayOfWeek);
        // Five one-day steps add Tuesday through Saturday, and the Sunday added below brings the
        // list to seven entries, Monday first.
        for(int i=1;i<=5;i++){
            calendar.add(Calendar. DAY_OF_WEEK, 1);    //周2-6
            weekDays.add(dateFormat. format( calendar. getTime()));
        }
        calendar.add(Calendar. DAY_OF_WEEK, 1);        //周日
        LastDayOfWeek= dateFormat. format( calendar. getTime());
        LastDayTimeOfWeek= YearToSecond. format( calendar. getTime());
        weekDays.add(dateFormat. format( calendar. getTime()));
    }

    // 获取当前周一到周末的日期
    public static List<String> getWeekDays(){
        // Returns the internal list itself, so a caller that adds or removes entries changes what
        // every later caller gets.
        return weekDays;
    }

    // 本周一日期
    public static String getFirstDayOfWeek() {
        return FirstDayOfWeek;
    }
    // 本周一时间
    public static String getFirstDayTimeOfWeek() {
        return FirstDayTimeOfWeek;
    }
    // 本周日日期
    public static String getLastDayOfWeek() {
        return LastDayOfWeek;
    }

    // 本周日时间
    public static String getLastDayTimeOfWeek() {
        return LastDayTimeOfWeek;
    }

    // 获取当前日期
    public static String getCurrentDay() {
        return  currentDate;
    }

    public static String getCurrentDateTime() {
        return currentDateTime;
    }
    // 获取本月第一天
    public static String getMonthOfFirstDay() {
        return  MonthOfFirstDate;
    }
    // 获取本月第一天时间
    public static String getMonthOfFirstDateTime() {
        return  MonthOfFirstDateTime;
    }

    // 获取上月最后一天
    public static String getLastMonthOfLastDate() {
        return  LastMonthOfLastDate;
    }

    // 获取上月最后一天时间
    public static String getLastMonthOfLastDateTime() {
        return  LastMonthOfLastDateTime;
    }

    // 获取上月第一天
    public static String getLastMonthOfFirstDate() {
        return  LastMonthOfFirstDate;
    }

    // 获取上月第一天时间
    public static String getLastMonthOfFirstDateTime() {
        return  LastMonthOfFirstDateTime;
    }




    /**
     * Input must begin with the yyyy-MM-dd HH:mm:ss form; on a parse failure the stack trace is
     * printed and the empty string is returned, as in the other String overloads below.
     */
    public static String getShortDateFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            currDateStr = dateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }

    /**
     * Parses and formats with the same yy-MM-dd pattern; lenient parsing rolls out-of-range
     * fields, so a month of 13 comes back as month 01 of the following year.
     */
    public static String getShortDate(String date) {
        String currDateStr = "";
        try {
            currDateStr = shortDateFormat.format(shortDateFormat.parse(date));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }


    public static String getShortDateFormat(Date date) {
        return dateFormat.format(date);
    }

    public static String getShortTimeFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            currDateStr = timeFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }

    public static String getShortTimeFormat(Date date) {
        return timeFormat.format(date);
    }


    /**
     * Valid input comes back normalized because parsing is lenient: an hour of 25 becomes 01 on
     * the next day.
     */
    public static String getDateFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            currDateStr = YearToSecond.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }

    public static String getDateFormat(Date date) {
        return YearToSecond.format(date);
    }

    public static String getChinaShortDateFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            currDateStr = ChinaDateFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }

    public static String getChinaShortDateFormat(Date date) {
        return ChinaDateFormat.format(date);
    }

    /**
     * Unlike the formatting methods, a parse failure yields null here, so the result must be
     * checked before use.
     */
    public static Date getDate(String date) {
        Date myDate=null;
        try {
            myDate = YearToSecond.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myDate;
    }

    /* '年-月-日 时:分'*/
    public static String getYearToMinFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            // Seconds are dropped, not rounded, so 10:15:59 becomes 10:15.
            currDateStr = YearToMinFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }

    public static String getYearToMinFormat(Date date) {
        return YearToMinFormat.format(date);
    }

    /* '月-日'*/
    public static String getMonthToDayFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            // Year and time are dropped, so the same day in different years gives equal strings.
            currDateStr = monthToDayFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }
    public static String getMonthToDayFormat(Date date) {
        return monthToDayFormat.format(date);
    }
    /* '年-月'*/
    public static String getYearToMonFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            // Day and time are dropped, leaving only year and month.
            currDateStr = yearToMonFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }
    public static String getYearToMonFormat(Date date) {
        return yearToMonFormat.format(date);
    }

    /* '时:分'*/
    public static String getHourToMinFormat(String date) {
        String currDateStr = "";
        try {
            Date myDate=YearToSecond.parse(date);
            // Only hour and minute survive, so any day with the same clock time gives the same
            // result.
            currDateStr = hourToMinFormat.format(myDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return currDateStr;
    }

    public static String getHourToMinFormat(Date date) {
        return hourToMinFormat.format(date);
    }
}
