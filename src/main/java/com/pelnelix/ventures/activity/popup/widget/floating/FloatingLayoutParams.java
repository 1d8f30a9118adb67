/*
 * Filled by a subclass in initFloatingViewLayoutParams; AbsFloatingView copies size and gravity
 * and uses x and y as margins.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.view.ViewGroup;

public class FloatingLayoutParams {

    public static int WRAP_CONTENT = ViewGroup.LayoutParams.WRAP_CONTENT;
    public static int MATCH_PARENT = ViewGroup.LayoutParams.MATCH_PARENT;

    public int x;
    public int y;
    public int width;
    public int height;
    public int gravity;
}
