/*
 * Tracks the currently resumed activity by listening to the application's activity lifecycle
 * events. register creates an instance and hooks it into the application. After that,
 * getForegroundActivity returns the last resumed activity, or null once that activity has paused
 * or been destroyed.
 */
package com.pelnelix.ventures.widget.toast.config;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * 记录前台 Activity，吐司优先挂在它的窗口上
 */
public class TMActivityStack implements Application.ActivityLifecycleCallbacks {

    private Activity mForegroundActivity;

    public static TMActivityStack register(Application application) {
        TMActivityStack stack = new TMActivityStack();
        application.registerActivityLifecycleCallbacks(stack);
        return stack;
    }

    public Activity getForegroundActivity() {
        return mForegroundActivity;
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
        mForegroundActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        // Only the recorded activity clears the field, so a late pause from another activity does
        // not wipe the one just resumed.
        if (mForegroundActivity == activity) {
            mForegroundActivity = null;
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (mForegroundActivity == activity) {
            mForegroundActivity = null;
        }
    }
}
