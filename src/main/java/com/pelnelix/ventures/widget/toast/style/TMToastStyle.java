/*
 * Default toast style that inflates the toast layout and places it at the screen centre with no
 * offset and no margin.
 */
package com.pelnelix.ventures.widget.toast.style;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.widget.toast.inf.TMIToastStyle;

/**
 * 默认吐司样式：居中的深色圆角框，文字下方可带一个按钮
 */
public class TMToastStyle implements TMIToastStyle<View> {

    @Override
    public View createView(Context context) {
        // With no parent, the layout root's own layout attributes are ignored, and XToast's
        // wrap-content window params size the view instead.
        return LayoutInflater.from(context).inflate(R.layout.tm_toast, null);
    }

    @Override
    public int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        return 0;
    }

    @Override
    public float getHorizontalMargin() {
        return 0;
    }

    @Override
    public float getVerticalMargin() {
        return 0;
    }
}
