/*
 * Holds only a JSON string. The constants name its members and the eventType values, but nothing
 * here checks that data follows them.
 */
package com.pelnelix.ventures.event;

/**
 * 统计事件，data 为 {KEY_EVENT_ID, KEY_EVENT_TYPE, KEY_EVENT_DATA} 的 JSON
 */
public class TMFCDataStatisticsEvent {
    public static final String KEY_EVENT_ID = "eventId";
    public static final String KEY_EVENT_TYPE = "eventType";
    public static final String KEY_EVENT_DATA = "eventData";

    public static final int EVENT_TYPE_NORMAL = 0;
    public static final int EVENT_TYPE_PAGE_BEGIN = 1;
    public static final int EVENT_TYPE_PAGE_END = 2;

    private String data;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }
}
