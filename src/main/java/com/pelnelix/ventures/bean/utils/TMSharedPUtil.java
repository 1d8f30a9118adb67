/*
 * Reads and writes the user, site config, colors and switches through TMSharedP, storing objects
 * as Gson JSON strings. An empty stored string means "not set": object getters return null and
 * color getters return a fixed default. Clearing the user writes "" rather than removing the key.
 * The title-bar image is the only exception; it is read from a file in the app's files directory.
 */
package com.pelnelix.ventures.bean.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.tools.TMSharedP;

import java.io.File;

/**
 * 用户、站点配置与开关的持久化，均在 "tm_sp" 文件中
 */
public class TMSharedPUtil {
    private static final String SP = "tm_sp";
    private static final String KEY_USER = "tm_user";
    private static final String KEY_BASE_CONFIG = "tm_base_config";
    private static final String KEY_THEME_COLOR = "tm_theme_color";
    private static final String KEY_TITLE_TEXT_COLOR = "tm_title_text_color";
    /** 标题栏背景图缓存文件（files 目录下） */
    private static final String TITLE_BAR_FILE = "tm_title_bar.png";

    public static TMUser getTMUser(Context context) {
        String json = TMSharedP.getString(context, SP, KEY_USER);
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMUser.class);
    }

    public static void saveTMUser(Context context, TMUser user) {
        TMSharedP.putString(context, SP, KEY_USER, GsonUtil.gson.toJson(user));
    }

    /**
     * 清除用户即退出登录，通知登录状态的监听者
     */
    public static void clearTMUser(Context context) {
        // After "" is written, getTMUser returns null, getTMToken returns "", and TMHttp stops
        // sending the token header. Listeners are notified after the write, so they already see
        // the logged-out state.
        TMSharedP.putString(context, SP, KEY_USER, "");
        TMLoginManager.notifyLogout();
    }

    public static String getTMToken(Context context) {
        TMUser user = getTMUser(context);
        // Never returns null: with no user, or a user without a token, the result is "".
        return user == null || user.getToken() == null ? "" : user.getToken();
    }

    public static TMBaseConfig getTMBaseConfig(Context context) {
        String json = TMSharedP.getString(context, SP, KEY_BASE_CONFIG);
        return TextUtils.isEmpty(json) ? null : GsonUtil.gson.fromJson(json, TMBaseConfig.class);
    }

    public static void saveTMBaseConfig(Context context, TMBaseConfig config) {
        TMSharedP.putString(context, SP, KEY_BASE_CONFIG, GsonUtil.gson.toJson(config));
    }

    public static String getTMThemeColor(Context context) {
        String color = TMSharedP.getString(context, SP, KEY_THEME_COLOR);
        return TextUtils.isEmpty(color) ? "#D81E06" : color;
    }

    public static String getTMTitleTextColor(Context context) {
        String color = TMSharedP.getString(context, SP, KEY_TITLE_TEXT_COLOR);
        return TextUtils.isEmpty(color) ? "#333333" : color;
    }

    /**
     * 标题栏背景图，没有缓存时为 null
     */
    public static Bitmap getTMTitleBarColor(Context context) {
        File file = new File(context.getFilesDir(), TITLE_BAR_FILE);
        // Decodes the whole file on every call. It returns null when the file is missing, and
        // decodeFile also returns null for an image it cannot read.
        return file.exists() ? BitmapFactory.decodeFile(file.getPath()) : null;
    }

    public static boolean getTMOnlyWiFiLoad(Context context) {
        return TMSharedP.getBoolean(context, SP, "tm_only_wifi_load");
    }

    public static void saveTMOnlyWiFiLoad(Context context, boolean value) {
        TMSharedP.putBoolean(context, SP, "tm_only_wifi_load", value);
    }

    public static boolean getTMListVideoAutoPlay(Context context) {
        return TMSharedP.getBoolean(context, SP, "tm_list_video_auto_play");
    }

    public static void saveTMListVideoAutoPlay(Context context, boolean value) {
        TMSharedP.putBoolean(context, SP, "tm_list_video_auto_play", value);
    }

    /**
     * 推送开关，SystemSettingsActivity 以 "tm_sp"/"tm_push" 读取
     */
    public static void saveTMPush(Context context, boolean value) {
        TMSharedP.putBoolean(context, SP, "tm_push", value);
    }
}
