/*
 * Stand-in for SuperTextView (com.coorchice.library), which no registry here serves: a TextView whose
 * setSolid paints its background in that colour, the only member the app calls.
 */
package com.coorchice.library;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

public class SuperTextView extends TextView {

    public SuperTextView(Context context) {
        super(context);
    }

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSolid(int color) {
        GradientDrawable solid = new GradientDrawable();
        solid.setColor(color);
        setBackground(solid);
    }
}
