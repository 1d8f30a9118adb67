/*
 * EventBus event carrying a page-title command's data object for the hosting fragment.
 */
package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * 设置页面标题，data.pageTitle
 */
public class SetPageTitleEvent extends JsonDataEvent {
    public SetPageTitleEvent(JsonObject data) {
        super(data);
    }
}
