/*
 * Shortens display counts, using Locale.US so the decimal mark is always a dot.
 */
package com.pelnelix.ventures.usercenter.utils;

import java.util.Locale;

public class NumberUtil {

    /**
     * 数量的简写：小于一万原样，否则以万、亿为单位保留一位小数，如 12345 为 "1.2万"
     */
    public static String formatNumber(long number) {
        if (number < 10000) {
            return String.valueOf(number);
        }
        if (number < 100000000) {
            // 12345 / 10000.0 = 1.2345 prints "1.2万"; 99999999 rounds up to "10000.0万".
            return String.format(Locale.US, "%.1f万", number / 10000.0);
        }
        return String.format(Locale.US, "%.1f亿", number / 100000000.0);
    }
}
