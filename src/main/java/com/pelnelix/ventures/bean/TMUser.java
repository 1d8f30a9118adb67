/*
 * Gson model of the logged-in member, stored as JSON by TMSharedPUtil. Only token and create_time
 * can be changed after parsing.
 */
package com.pelnelix.ventures.bean;

/**
 * 登录用户，字段名与服务器会员信息的 JSON 一致
 */
public class TMUser {
    private String member_code;
    private String member_name;
    private String head_pic;
    private String mobile;
    private String wb;
    private String wx;
    private String qq;
    private String token;
    private String create_time;
    /**
     * Is 0 when the JSON has no point member.
     */
    private int point;

    public String getMember_code() {
        return member_code;
    }

    public String getMember_name() {
        return member_name;
    }

    public String getHead_pic() {
        return head_pic;
    }

    public String getMobile() {
        return mobile;
    }

    public String getWb() {
        return wb;
    }

    public String getWx() {
        return wx;
    }

    public String getQq() {
        return qq;
    }

    /**
     * TMHttp sends this value in the "token" header; getTMToken turns a null token into an empty
     * string.
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public int getPoint() {
        return point;
    }
}
