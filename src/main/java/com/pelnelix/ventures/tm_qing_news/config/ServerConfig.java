/*
 * Static site settings for the news screens: alias labels filled from the site config, the stored
 * theme color and the logged-in member code.
 */
package com.pelnelix.ventures.tm_qing_news.config;

import android.content.Context;
import android.graphics.Color;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 首页用到的站点设置；标签文字由 AppConfiger.setConfig 从首页配置填入
 */
public class ServerConfig {
    /** 置顶标签，空时用 "置顶" */
    public static String topAlias;
    /** 专题标签，空时专题不加标签 */
    public static String themeAlias;

    public static int getThemeColor(Context context) {
        // Color.parseColor throws IllegalArgumentException if the stored value is not a valid
        // color string.
        return Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
    }

    /**
     * 登录用户的会员编号，未登录时为空串
     */
    public static String getUserId(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        // A null member code also gives "", so callers never get null.
        return user == null || user.getMember_code() == null ? "" : user.getMember_code();
    }
}
