/*
 * EventBus event carrying a page's share-button command, with its data object held by the JSON
 * event base.
 */
package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * 创建分享按钮，data.shareButtonImage、data.showLocation 及分享内容
 */
public class CreateShareFunctionButtonEvent extends JsonDataEvent {
    public CreateShareFunctionButtonEvent(JsonObject data) {
        super(data);
    }
}
