/*
 * Gson model of one activity popup from the server list. Its getters expose the display rules, and
 * compareTo tells whether a saved copy's rules still match a fresh copy.
 */
package com.pelnelix.ventures.activity.popup.bean;

import java.io.Serializable;

/**
 * 活动弹窗，字段名与服务端 data.list[] 一致（Gson）
 */
public class ActivityPopupBean implements Serializable, Comparable<ActivityPopupBean> {

    private int id;
    private String title;
    private String image_url;
    /** 自动关闭的秒数，0 不自动关闭 */
    private int show_time;
    /** 2 显示“不再提醒” */
    private int is_remind;
    /** 展示位置 */
    private int position;
    /** 结束时间，秒 */
    private long end_time;
    /** 0 停用 */
    private int status;
    /** 1 每天限 show_number 次，2 共限 show_number 次，3 不限 */
    private int show_type;
    private int show_number;
    /** 2 需要登录 */
    private int user_login;
    /** 3 h5 */
    private int type;
    private String target;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImage_url() {
        return image_url;
    }

    public void setImage_url(String image_url) {
        this.image_url = image_url;
    }

    public int getShow_time() {
        return show_time;
    }

    public void setShow_time(int show_time) {
        this.show_time = show_time;
    }

    public int getIs_remind() {
        return is_remind;
    }

    public int getPosition() {
        return position;
    }

    public long getEnd_time() {
        return end_time;
    }

    public int getStatus() {
        return status;
    }

    public int getShow_type() {
        return show_type;
    }

    public int getShow_number() {
        return show_number;
    }

    public int getUser_login() {
        return user_login;
    }

    public int getType() {
        return type;
    }

    public String getTarget() {
        return target;
    }

    /**
     * 与上次展示时保存的副本比较展示规则（有效期、状态、展示方式、次数）：
     * 有变化返回 1，否则 0。只用于判断规则是否变化，不是排序。
     */
    @Override
    public int compareTo(ActivityPopupBean saved) {
        // Only these four fields count, so a change to the title, image, target or show_time still
        // returns 0. Example: a saved end_time of 1000 and a new end_time of 2000, with the other
        // three fields equal, gives 1.
        boolean same = end_time == saved.end_time
                && status == saved.status
                && show_type == saved.show_type
                && show_number == saved.show_number;
        return same ? 0 : 1;
    }
}
