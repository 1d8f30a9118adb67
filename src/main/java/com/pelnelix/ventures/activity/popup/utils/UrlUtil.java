/*
 * Reads query parameter values by plain text splitting, without URL decoding.
 */
package com.pelnelix.ventures.activity.popup.utils;

/**
 * 链接参数
 */
public class UrlUtil {

    /**
     * 取链接中参数 name 的值（区分大小写），没有时返回 null
     */
    public static String getValueByName(String url, String name) {
        if (url == null || name == null) {
            return null;
        }
        int start = url.indexOf('?');
        if (start < 0) {
            return null;
        }
        // Pairs are split on both & and #, so a fragment never sticks to the last value, and the
        // first match wins. Example: "a?x=1&y=2#z" with name "y" gives "2".
        for (String pair : url.substring(start + 1).split("[&#]")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return pair.substring(eq + 1);
            }
        }
        return null;
    }
}
