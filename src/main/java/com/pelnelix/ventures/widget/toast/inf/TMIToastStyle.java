/*
 * Describes how a toast looks: it builds the content view and supplies the gravity, offsets and
 * margins for the toast's window.
 */
package com.pelnelix.ventures.widget.toast.inf;

import android.content.Context;
import android.view.View;

/**
 * 吐司样式：createView 返回的布局须包含 toast_button_ll、toast_button_tv 与 android:id/message
 */
public interface TMIToastStyle<V extends View> {
    V createView(Context context);

    int getGravity();

    int getXOffset();

    int getYOffset();

    float getHorizontalMargin();

    float getVerticalMargin();
}
