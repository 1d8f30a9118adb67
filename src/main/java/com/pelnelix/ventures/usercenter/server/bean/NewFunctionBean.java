/*
 * Gson model of a titled group of user-center entries. Each FunctionItem gives a title, an icon,
 * whether it opens a native page or H5, its target and whether it needs login. Gson skips the two
 * transient fields, so notice counts start at 0 after parsing and are filled in later through
 * setNotice.
 */
package com.pelnelix.ventures.usercenter.server.bean;

import java.util.List;

/**
 * 用户中心的一组功能入口
 */
public class NewFunctionBean {
    private String title;
    private String img_src;
    private List<FunctionItem> data;

    public String getTitle() {
        return title;
    }

    public String getImg_src() {
        return img_src;
    }

    public List<FunctionItem> getData() {
        return data;
    }

    /**
     * 一个入口：type 1 为原生页面（src 为 Activity 类名），2 为 H5（src 为地址）；notice_key 为其角标的消息类型
     */
    public static class FunctionItem {
        private String title;
        private String icon;
        private int type;
        private String src;
        private int need_login;
        private int notice_key;
        /** 未读数与角标样式（1 红点，2 数字），由用户中心按消息数设置 */
        private transient int noticeNum;
        private transient int noticeStyle;

        public String getTitle() {
            return title;
        }

        public String getIcon() {
            return icon;
        }

        public int getType() {
            return type;
        }

        public String getSrc() {
            return src;
        }

        /**
         * Only the value 1 requires login; 0, a missing key or any other number does not.
         */
        public boolean isNeedLogin() {
            return need_login == 1;
        }

        public int getNotice_key() {
            return notice_key;
        }

        public int getNoticeNum() {
            return noticeNum;
        }

        public int getNoticeStyle() {
            return noticeStyle;
        }

        /**
         * Sets the count and the style together, so a badge never pairs a new count with an old
         * style.
         */
        public void setNotice(int num, int style) {
            noticeNum = num;
            noticeStyle = style;
        }
    }
}
