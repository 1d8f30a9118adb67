package com.pelnelix.ventures.tm_qing_news.common;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.config.ServerConfig;
import com.pelnelix.ventures.tools.TMDensity;

/**
 * Small view-styling helpers that read the stored title and theme colors, plus a login gate that
 * returns the saved user or opens the login screen.
 */
public class CommonUtils {

    public static int dip2px(Context context, int dip) {
        return TMDensity.dipToPx(context, dip);
    }

    /**
     * Color.parseColor throws IllegalArgumentException when the stored string is not a valid color
     * such as "#RRGGBB".
     */
    private static int titleColor(Context context) {
        return Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context));
    }

    /**
     * 图标着标题文字色
     */
    public static void setImageColor(ImageView imageView) {
        // ImageView.setColorFilter with a color int tints in SRC_ATOP mode.
        imageView.setColorFilter(titleColor(imageView.getContext()));
    }

    public static void setTitleColor(TextView textView) {
        textView.setTextColor(titleColor(textView.getContext()));
    }

    /**
     * 背景图形着主题色
     */
    public static void setViewBgDrawableColor(View view) {
        Drawable background = view.getBackground();
        if (background != null) {
            // mutate gives this view its own drawable state, so the tint does not spread to other
            // views that share the resource. SRC_IN keeps the shape's alpha and replaces its
            // color.
            background.mutate().setColorFilter(ServerConfig.getThemeColor(view.getContext()), PorterDuff.Mode.SRC_IN);
        }
    }

    /**
     * 配置了右上角图标时显示其原色，否则默认图标着标题文字色
     */
    public static void setCameraColor(ImageView imageView, AppConfig.Config config) {
        if (TextUtils.isEmpty(config.topRightIcon)) {
            setImageColor(imageView);
        } else {
            // Clearing removes any tint applied earlier to a reused view, so the configured icon
            // keeps its own colors.
            imageView.clearColorFilter();
        }
    }

    /**
     * 标题行距
     */
    public static void setTextSpance(TextView textView) {
        // The 4 dp are converted to pixels and added to each line, while the 1.0 multiplier leaves
        // normal spacing otherwise.
        textView.setLineSpacing(dip2px(textView.getContext(), 4), 1.0f);
    }

    /**
     * 已登录时返回用户；未登录时打开登录页并返回 null
     */
    public static TMUser toLogin(Context context) {
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (user == null) {
            // Opened through the implicit action "<package name>.usercenter.login". Callers must
            // treat null as not logged in and stop.
            context.startActivity(new Intent(context.getPackageName() + ".usercenter.login"));
        }
        return user;
    }
}
