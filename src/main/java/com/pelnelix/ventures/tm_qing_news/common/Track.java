/*
 * Records a list item exposure only as a debug log line with its information id.
 */
package com.pelnelix.ventures.tm_qing_news.common;

import com.pelnelix.ventures.log.TMLog;

/**
 * 列表曝光统计
 */
public class Track {

    public static void showItem(int informationId) {
        TMLog.d("Track", "show item " + informationId);
    }
}
