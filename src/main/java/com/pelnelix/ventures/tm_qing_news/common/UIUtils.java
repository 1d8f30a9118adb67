/*
 * Formats point totals for display.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import java.util.Locale;

public class UIUtils {

    /**
     * 积分：一万及以上以 "万" 计，保留一位小数，如 12345 为 "1.2万"
     */
    public static CharSequence getPointNumber(int point) {
        if (point < 10000) {
            return String.valueOf(point);
        }
        // Exactly 10000 gives "1.0万"; Locale.US keeps a period as the decimal mark.
        return String.format(Locale.US, "%.1f万", point / 10000f);
    }
}
