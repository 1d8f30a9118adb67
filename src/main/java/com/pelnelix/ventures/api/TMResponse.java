/*
 * Gson fills code and msg from a server reply; data is not mapped here.
 */
package com.pelnelix.ventures.api;

/**
 * 服务器统一应答 {"code", "msg", "data"}
 */
public class TMResponse {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
