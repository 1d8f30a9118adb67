/*
 * Date helpers that use the device's default time zone and locale. The two today-bounds methods
 * return epoch seconds, and the end of today is derived from its beginning.
 */
package com.pelnelix.ventures.activity.popup.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具；今天的起止时间以秒表示，与记录的展示时间一致
 */
public class CalendarUtil {

    private static final String DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    private static final String DATE = "yyyy-MM-dd";

    /** 今天 00:00:00，秒 */
    public static long getTodayBeginTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        // Dividing by 1000 turns milliseconds into whole epoch seconds.
        return calendar.getTimeInMillis() / 1000L;
    }

    /** 今天 23:59:59，秒 */
    public static long getTodayEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getTodayBeginTime() * 1000L);
        // Adding one calendar day and then subtracting one second lands on 23:59:59, even on days
        // that are not 86400 seconds long. Example: on a normal day a begin of 1700000000 gives
        // 1700086399.
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        return calendar.getTimeInMillis() / 1000L - 1;
    }

    /** 毫秒转为 yyyy-MM-dd HH:mm:ss */
    public static String formatMilliSecondToDateTime(long millis) {
        return new SimpleDateFormat(DATE_TIME, Locale.getDefault()).format(new Date(millis));
    }

    /** yyyy-MM-dd HH:mm:ss 是否是今天 */
    public static boolean isToday(String dateTime) {
        String today = new SimpleDateFormat(DATE, Locale.getDefault()).format(new Date());
        // Matches by prefix only: any string that starts with today's yyyy-MM-dd counts as today,
        // and null gives false.
        return dateTime != null && dateTime.startsWith(today);
    }
}
