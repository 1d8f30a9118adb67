/*
 * EventBus event carrying a title-bar show-or-hide command's data object.
 */
package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * 显示/隐藏标题栏，data.tmHideNavgation（0 显示）
 */
public class SetTitleBarEvent extends JsonDataEvent {
    public SetTitleBarEvent(JsonObject data) {
        super(data);
    }
}
