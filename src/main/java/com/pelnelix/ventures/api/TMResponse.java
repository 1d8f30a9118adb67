package com.pelnelix.ventures.api;

import com.google.gson.JsonElement;

/**
 * 服务器统一应答 {"code", "msg", "data"}
 */
public class TMResponse {
    private int code;
    private String msg;
    private JsonElement data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public JsonElement getData() {
        return data;
    }
}
