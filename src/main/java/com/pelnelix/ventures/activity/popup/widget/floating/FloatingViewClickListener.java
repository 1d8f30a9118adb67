/*
 * Single-method click callback that AbsFloatingView stores through its setter.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.view.View;

public interface FloatingViewClickListener {
    /**点击监听*/
    void onClick(View view);
}
