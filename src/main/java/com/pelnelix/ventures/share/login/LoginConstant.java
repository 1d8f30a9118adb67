/*
 * Mutable static app ids, read by LoginUtil.Login and passed to the sign-in library.
 */
package com.pelnelix.ventures.share.login;

/**
 * 三方登录的应用 id，为空的平台不显示绑定入口
 */
public class LoginConstant {
    public static String WX_APP_ID = "wx_tm_app";
    public static String QQ_APP_ID = "qq_tm_app";
    public static String WB_APP_ID = "wb_tm_app";
}
