/*
 * Wraps a shared FloatingViewManager so activities can turn an ActivityFloatingView on and off.
 * init must run first: it stores an optional click listener in this helper and hands the
 * application and the view class to the manager. show and hide toggle the view for one activity.
 * show also attaches the stored listener when both the listener and that activity's view exist,
 * while getFloatingView and isShowing only query the manager.
 */
package com.pelnelix.ventures.activity.popup;

import android.app.Activity;

import com.pelnelix.ventures.activity.popup.widget.ActivityFloatingView;
import com.pelnelix.ventures.activity.popup.widget.floating.AbsFloatingView;
import com.pelnelix.ventures.activity.popup.widget.floating.FloatingViewClickListener;
import com.pelnelix.ventures.activity.popup.widget.floating.FloatingViewManager;

public class ActivityFloatWindowHelper {

    private FloatingViewClickListener mFloatingViewClickListener;

    /**
     * Holder class: class initialization creates the single instance once, on the first
     * getInstance call, even when several threads call at the same time.
     */
    private static class ActivityFloatWindowHelperInstance {
        private static final ActivityFloatWindowHelper instance = new ActivityFloatWindowHelper();
    }

    public static ActivityFloatWindowHelper getInstance() {
        return ActivityFloatWindowHelperInstance.instance;
    }

    public void init(Activity activity) {
        init(activity, null);
    }

    public void init(Activity activity, FloatingViewClickListener mFloatingViewClickListener) {
        // The helper is one shared object, so calling init again replaces the listener for every
        // activity, and passing null clears it.
        this.mFloatingViewClickListener = mFloatingViewClickListener;
        FloatingViewManager.getInstance().init(activity.getApplication(), ActivityFloatingView.class);
    }

    public void show(Activity activity) {
        FloatingViewManager.getInstance().setEnableNow(activity, true);
        if (mFloatingViewClickListener != null) {
            AbsFloatingView floatingView = getFloatingView(activity);
            if (floatingView != null) {
                floatingView.setFloatingViewClickListener(mFloatingViewClickListener);
            }
        }
    }

    public void hide(Activity activity) {
        FloatingViewManager.getInstance().setEnableNow(activity, false);
    }

    public AbsFloatingView getFloatingView(Activity activity) {
        return FloatingViewManager.getInstance().getFloatingView(activity);
    }

    public boolean isShowing(Activity activity) {
        // Reports only whether the manager currently has a view for this activity.
        return FloatingViewManager.getInstance().getFloatingView(activity) != null;
    }
}
