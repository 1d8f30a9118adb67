/*
 * Gson model of one collection entry; every field, create_time included, is a string, and extend
 * stays unparsed JSON text.
 */
package com.pelnelix.ventures.usercenter.server.bean;

/**
 * 一条收藏；extend 为 JSON，含 "androidInfo": {"native","src","paramStr","wwwFolder"}
 */
public class UcCollectionListData {
    private String id;
    private String title;
    private String img;
    private String create_time;
    private String extend;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImg() {
        return img;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getExtend() {
        return extend;
    }
}
