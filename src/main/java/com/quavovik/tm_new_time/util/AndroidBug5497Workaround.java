/*
 * Listens for global layout changes on the activity's content child. While much of the screen is
 * covered, it sets the child's height to the visible window bottom, and back to match-parent
 * otherwise. assistActivity must run after setContentView, once the content frame has a child; the
 * instance stays alive through its registered listener.
 */
package com.quavovik.tm_new_time.util;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 全屏（沉浸式）页面里 adjustResize 不起作用：软键盘弹出时把内容高度缩到可见区域，收起时恢复
 */
public class AndroidBug5497Workaround {

    private final View child;
    private int visibleBottomPrevious;

    public static void assistActivity(Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            new AndroidBug5497Workaround(content.getChildAt(0));
        }
    }

    private AndroidBug5497Workaround(View child) {
        this.child = child;
        child.getViewTreeObserver().addOnGlobalLayoutListener(this::resizeChild);
    }

    private void resizeChild() {
        Rect visible = new Rect();
        child.getWindowVisibleDisplayFrame(visible);
        // An unchanged bottom means nothing to do; this also keeps the layout request below from
        // triggering the resize again in a loop.
        if (visible.bottom == visibleBottomPrevious) {
            return;
        }
        visibleBottomPrevious = visible.bottom;
        int fullHeight = child.getRootView().getHeight();
        // Example: with a 2000 px root, a visible bottom of 1200 hides 800 px, more than 500, so
        // the height becomes 1200; a bottom of 1950 restores match-parent.
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // 被遮住超过四分之一时认为软键盘已弹出
        params.height = fullHeight - visible.bottom > fullHeight / 4 ? visible.bottom : ViewGroup.LayoutParams.MATCH_PARENT;
        child.requestLayout();
    }
}
