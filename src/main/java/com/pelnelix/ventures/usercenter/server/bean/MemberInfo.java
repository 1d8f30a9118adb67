/*
 * Keeps the current member's points, point config, edit times and bound account names in one
 * shared instance. parsingMessage copies fields from a Gson-parsed object into the existing
 * instance, so a reference taken from getInstance sees each refresh. clear swaps in a fresh
 * instance instead, and references taken before it do not see later updates.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.GsonUtil;

/**
 * 当前会员的积分、积分配置、资料修改时间（0 为从未修改）与绑定的三方账号名
 */
public class MemberInfo {
    /**
     * Not final because clear replaces it.
     */
    private static MemberInfo INSTANCE = new MemberInfo();

    private int point;
    private PointConfig point_config = new PointConfig();
    private int mobile_edit_time;
    private int wb_edit_time;
    private int wx_edit_time;
    private int qq_edit_time;
    private String wb_name;
    private String qq_name;
    private String wx_name;

    public static MemberInfo getInstance() {
        return INSTANCE;
    }

    public static void clear() {
        INSTANCE = new MemberInfo();
    }

    /**
     * 以会员信息 JSON 刷新
     */
    public void parsingMessage(JsonObject json) {
        MemberInfo parsed = GsonUtil.gson.fromJson(json, MemberInfo.class);
        // Every field is overwritten: keys missing from the JSON become 0 for the ints and null
        // for the names.
        point = parsed.point;
        // An explicit null point_config in the JSON would leave the field null; the empty
        // PointConfig keeps getPointConfig from returning null.
        point_config = parsed.point_config == null ? new PointConfig() : parsed.point_config;
        mobile_edit_time = parsed.mobile_edit_time;
        wb_edit_time = parsed.wb_edit_time;
        wx_edit_time = parsed.wx_edit_time;
        qq_edit_time = parsed.qq_edit_time;
        wb_name = parsed.wb_name;
        qq_name = parsed.qq_name;
        wx_name = parsed.wx_name;
    }

    public int getPoint() {
        return point;
    }

    public PointConfig getPointConfig() {
        return point_config;
    }

    public int getMobileEditTine() {
        return mobile_edit_time;
    }

    public int getWbEditTime() {
        return wb_edit_time;
    }

    public int getWxEditTime() {
        return wx_edit_time;
    }

    public int getQqEditTime() {
        return qq_edit_time;
    }

    public String getWbName() {
        return wb_name;
    }

    public String getQqName() {
        return qq_name;
    }

    public String getWxName() {
        return wx_name;
    }
}
