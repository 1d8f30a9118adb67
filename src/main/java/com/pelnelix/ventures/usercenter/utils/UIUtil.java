/*
 * Shared UI helpers kept in one eager instance with no state. handleAppPlaster greys out a dialog
 * window during a time range read from preferences. createCommonButton builds a solid
 * rounded-rectangle drawable.
 */
package com.pelnelix.ventures.usercenter.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.TMSharedP;

public class UIUtil {
    private static final UIUtil INSTANCE = new UIUtil();

    public static UIUtil getInstance() {
        return INSTANCE;
    }

    /**
     * 保存的 appPlaster 为 1 且当前时间（秒）在 start_time 与 end_time 之间时，对话框显示为灰色
     */
    public void handleAppPlaster(Context context, Dialog dialog) {
        try {
            // The stored value is a JSON object whose value field is itself a JSON string, so it
            // is parsed twice: the outer object first, then the inner one with value, start_time
            // and end_time.
            String plaster = TMSharedP.getString(context, "appPlaster", "appPlaster");
            if (TextUtils.isEmpty(plaster)) {
                return;
            }
            JsonObject value = GsonUtil.gson.fromJson(
                    GsonUtil.gson.fromJson(plaster, JsonObject.class).get("value").getAsString(), JsonObject.class);
            // Compared in seconds, so start_time and end_time must be in seconds too; both bounds
            // are exclusive.
            long now = System.currentTimeMillis() / 1000;
            if (value.get("value").getAsInt() == 1 && value.get("start_time").getAsLong() < now
                    && now < value.get("end_time").getAsLong()) {
                ColorMatrix matrix = new ColorMatrix();
                // Saturation 0 turns every color gray, and using it as the paint of a hardware
                // layer on the decor view greys the whole dialog, contents included.
                matrix.setSaturation(0f);
                Paint paint = new Paint();
                paint.setColorFilter(new ColorMatrixColorFilter(matrix));
                dialog.getWindow().getDecorView().setLayerType(View.LAYER_TYPE_HARDWARE, paint);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 纯色圆角按钮背景，圆角为 radiusDimen 的尺寸
     */
    public Drawable createCommonButton(Context context, int color, int radiusDimen) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(color);
        // getDimension converts the dimen resource to pixels; for example, 4dp on a density-2
        // screen gives 8px.
        drawable.setCornerRadius(context.getResources().getDimension(radiusDimen));
        return drawable;
    }
}
