/*
 * Base for bridge events; it holds the command's data object, which TMWebContainerFunction never
 * passes as null.
 */
package com.quavovik.tm_new_time.event;

import com.google.gson.JsonObject;

/**
 * 网页命令的 data 经 EventBus 交给承载网页的 Fragment
 */
public abstract class JsonDataEvent {
    private final JsonObject data;

    protected JsonDataEvent(JsonObject data) {
        this.data = data;
    }

    public JsonObject getData() {
        return data;
    }
}
