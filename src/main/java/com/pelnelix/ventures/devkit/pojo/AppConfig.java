/*
 * Gson model of the home config reply. The reply's "data" object maps to config, and Config's
 * public fields take their JSON names.
 */
package com.pelnelix.ventures.devkit.pojo;

import com.google.gson.annotations.SerializedName;

/**
 * 首页配置接口的应答，data 为站点配置
 */
public class AppConfig {
    public int code;
    public String msg;
    @SerializedName("data")
    public Config config;

    public static class Config {
        /** 顶部样式 1-10 */
        public int topStyle;
        public String siteHomeLogo;
        public String siteLogo;
        public boolean matrixSwitch;
        public String matrixLogo;
        /** 发布菜单是否开启 */
        public boolean isEnableMedia;
        /** 定位失败时查询天气的地区 */
        public String area;
        public String topRightIcon;
        public boolean isShowClassTag;
        /** "yj" 为圆角图片 */
        public String picType;
        public String helpColor;
        /** 置顶、专题标签文字，交给 ServerConfig */
        public String topAlias;
        public String themeAlias;
        /** 我的 页样式：3 或 4 */
        public int userCenterStyle;
    }
}
