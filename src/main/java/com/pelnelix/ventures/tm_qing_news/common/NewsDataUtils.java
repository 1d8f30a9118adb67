/*
 * Formats today's date three ways for the home header: Gregorian date, weekday name, and lunar
 * month and day. The lunar form counts whole days from 1900-01-31 and uses yearDays to skip whole
 * lunar years. It then uses the month bits to skip months until the remainder falls inside one,
 * and names that day.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * 首页日期：公历日期、星期、农历日期（1900-2100）
 */
public class NewsDataUtils {

    /**
     * 农历 1900-2100 每年一项：低 4 位为闰月（0 无闰月），第 16-5 位依次为 1-12 月是否大月（30 天），
     * 第 17 位为闰月是否大月
     */
    private static final int[] LUNAR_INFO = {
            0x04bd8, 0x04ae0, 0x0a570, 0x054d5, 0x0d260, 0x0d950, 0x16554, 0x056a0, 0x09ad0, 0x055d2,
            0x04ae0, 0x0a5b6, 0x0a4d0, 0x0d250, 0x1d255, 0x0b540, 0x0d6a0, 0x0ada2, 0x095b0, 0x14977,
            0x04970, 0x0a4b0, 0x0b4b5, 0x06a50, 0x06d40, 0x1ab54, 0x02b60, 0x09570, 0x052f2, 0x04970,
            0x06566, 0x0d4a0, 0x0ea50, 0x16a95, 0x05ad0, 0x02b60, 0x186e3, 0x092e0, 0x1c8d7, 0x0c950,
            0x0d4a0, 0x1d8a6, 0x0b550, 0x056a0, 0x1a5b4, 0x025d0, 0x092d0, 0x0d2b2, 0x0a950, 0x0b557,
            0x06ca0, 0x0b550, 0x15355, 0x04da0, 0x0a5b0, 0x14573, 0x052b0, 0x0a9a8, 0x0e950, 0x06aa0,
            0x0aea6, 0x0ab50, 0x04b60, 0x0aae4, 0x0a570, 0x05260, 0x0f263, 0x0d950, 0x05b57, 0x056a0,
            0x096d0, 0x04dd5, 0x04ad0, 0x0a4d0, 0x0d4d4, 0x0d250, 0x0d558, 0x0b540, 0x0b6a0, 0x195a6,
            0x095b0, 0x049b0, 0x0a974, 0x0a4b0, 0x0b27a, 0x06a50, 0x06d40, 0x0af46, 0x0ab60, 0x09570,
            0x04af5, 0x04970, 0x064b0, 0x074a3, 0x0ea50, 0x06b58, 0x05ac0, 0x0ab60, 0x096d5, 0x092e0,
            0x0c960, 0x0d954, 0x0d4a0, 0x0da50, 0x07552, 0x056a0, 0x0abb7, 0x025d0, 0x092d0, 0x0cab5,
            0x0a950, 0x0b4a0, 0x0baa4, 0x0ad50, 0x055d9, 0x04ba0, 0x0a5b0, 0x15176, 0x052b0, 0x0a930,
            0x07954, 0x06aa0, 0x0ad50, 0x05b52, 0x04b60, 0x0a6e6, 0x0a4e0, 0x0d260, 0x0ea65, 0x0d530,
            0x05aa0, 0x076a3, 0x096d0, 0x04afb, 0x04ad0, 0x0a4d0, 0x1d0b6, 0x0d250, 0x0d520, 0x0dd45,
            0x0b5a0, 0x056d0, 0x055b2, 0x049b0, 0x0a577, 0x0a4b0, 0x0aa50, 0x1b255, 0x06d20, 0x0ada0,
            0x14b63, 0x09370, 0x049f8, 0x04970, 0x064b0, 0x168a6, 0x0ea50, 0x06b20, 0x1a6c4, 0x0aae0,
            0x092e0, 0x0d2e3, 0x0c960, 0x0d557, 0x0d4a0, 0x0da50, 0x05d55, 0x056a0, 0x0a6d0, 0x055d4,
            0x052d0, 0x0a9b8, 0x0a950, 0x0b4a0, 0x0b6a6, 0x0ad50, 0x055a0, 0x0aba4, 0x0a5b0, 0x052b0,
            0x0b273, 0x06930, 0x07337, 0x06aa0, 0x0ad50, 0x14b55, 0x04b60, 0x0a570, 0x054e4, 0x0d160,
            0x0e968, 0x0d520, 0x0daa0, 0x16aa6, 0x056d0, 0x04ae0, 0x0a9d4, 0x0a2d0, 0x0d150, 0x0f252,
            0x0d520};
    private static final String[] MONTHS = {"正", "二", "三", "四", "五", "六", "七", "八", "九", "十", "冬", "腊"};
    private static final String[] DIGITS = {"一", "二", "三", "四", "五", "六", "七", "八", "九", "十"};
    private static final String[] TENS = {"初", "十", "廿", "三"};

    public static String getYLDate() {
        // Gives text shaped like "2024年02月10日", with month and day padded to two digits.
        return new SimpleDateFormat("yyyy年MM月dd日", Locale.CHINA).format(new Date());
    }

    public static String getWeek() {
        // "EEEE" in the Chinese locale gives the full weekday name, such as "星期六".
        return new SimpleDateFormat("EEEE", Locale.CHINA).format(new Date());
    }

    public static String lunar() {
        return "农历" + lunar(Calendar.getInstance());
    }

    /**
     * 如 2024-02-10 为 "正月初一"，闰月前加 "闰"
     */
    static String lunar(Calendar date) {
        // 1900-01-31 是农历 1900 年正月初一；按天数逐年、逐月减去
        Calendar base = new GregorianCalendar(1900, Calendar.JANUARY, 31);
        // Rebuilding the date from year, month and day drops the time of day, so every moment of
        // one date gives the same offset.
        Calendar day = new GregorianCalendar(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        // 加半天，时区偏移的变化（夏令时等）不影响取整
        int offset = (int) TimeUnit.MILLISECONDS.toDays(day.getTimeInMillis() - base.getTimeInMillis() + TimeUnit.HOURS.toMillis(12));
        int year = 0;
        // date must not be before 1900-01-31, and it must fall within the table's years. Trace for
        // 1900-01-31: offset is 0, the loop stops at year 0, and month 1 has at least 29 days, so
        // the result is "正月初一".
        while (offset >= yearDays(year)) {
            offset -= yearDays(year++);
        }
        int info = LUNAR_INFO[year];
        int leap = info & 0xf;
        for (int month = 1; ; month++) {
            // 0x10000 >> month moves from bit 15 for month 1 down to bit 4 for month 12, the same
            // bits that yearDays counts.
            int days = (info & (0x10000 >> month)) != 0 ? 30 : 29;
            if (offset < days) {
                return MONTHS[month - 1] + "月" + dayName(offset + 1);
            }
            offset -= days;
            // A leap month follows the regular month it repeats, so its days are checked right
            // after that month, with its length taken from bit 16.
            if (month == leap) {
                days = (info & 0x10000) != 0 ? 30 : 29;
                if (offset < days) {
                    return "闰" + MONTHS[month - 1] + "月" + dayName(offset + 1);
                }
                offset -= days;
            }
        }
    }

    private static int yearDays(int index) {
        int info = LUNAR_INFO[index];
        // 348 is twelve 29-day months, and each set bit in 0xfff0 adds a 30th day, so six big
        // months give 354. A leap month adds another 29 or 30.
        int days = 348 + Integer.bitCount(info & 0xfff0);
        if ((info & 0xf) != 0) {
            days += (info & 0x10000) != 0 ? 30 : 29;
        }
        return days;
    }

    private static String dayName(int day) {
        // 10, 20 and 30 are named whole, because day % 10 - 1 would be -1 for them.
        if (day == 10) {
            return "初十";
        }
        if (day == 20) {
            return "二十";
        }
        if (day == 30) {
            return "三十";
        }
        // Other days join a tens prefix and a digit: 1 gives "初一", 15 gives "十五" and 21 gives
        // "廿一".
        return TENS[day / 10] + DIGITS[day % 10 - 1];
    }
}
