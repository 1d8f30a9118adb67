/*
 * Applies the app-wide font choice to a TextView. When the int under key "Typeface" in preferences
 * file "Typeface" is 2, Songti.ttc is loaded from assets once and cached in the singleton;
 * otherwise the default typeface is used. TM_FONT_BOLD selects bold style, and TM_FONT_GLOBAL
 * selects normal.
 */
package com.pelnelix.ventures.tools;

import android.content.Context;
import android.graphics.Typeface;
import android.widget.TextView;

/**
 * 全局字体："Typeface"/"Typeface" 为 2 时使用 assets 中的 Songti.ttc，否则系统字体
 */
public class TMFontUtil {

    public enum TMFONT_TEXT_STYLE {
        TM_FONT_BOLD,
        TM_FONT_GLOBAL
    }

    private static TMFontUtil INSTANCE;
    private Typeface mSongti;

    public static TMFontUtil getInstance() {
        if (INSTANCE == null) {
            INSTANCE = new TMFontUtil();
        }
        return INSTANCE;
    }

    public void setTextStyle(Context context, TextView textView, TMFONT_TEXT_STYLE style) {
        Typeface typeface = Typeface.DEFAULT;
        // The preference is read on every call, so a change affects views styled afterwards. A
        // missing value reads as 0, which gives the default typeface.
        if (TMSharedP.getInt(context, "Typeface", "Typeface") == 2) {
            if (mSongti == null) {
                mSongti = Typeface.createFromAsset(context.getAssets(), "Songti.ttc");
            }
            typeface = mSongti;
        }
        textView.setTypeface(typeface, style == TMFONT_TEXT_STYLE.TM_FONT_BOLD ? Typeface.BOLD : Typeface.NORMAL);
    }
}
