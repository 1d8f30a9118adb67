/*
 * Forwards each activity lifecycle event to the FloatingViewManager singleton and counts started
 * activities to tell foreground from background. On resume it asks for overlay permission when
 * needed.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import com.pelnelix.ventures.activity.popup.utils.PermissionUtil;

public class FloatingLifecycleCallbacks implements Application.ActivityLifecycleCallbacks {

    private int mStartedActivityCount;
    private boolean mHasRequestedPermission;

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        FloatingViewManager.getInstance().onActivityCreate(activity,savedInstanceState);
    }

    @Override
    public void onActivityStarted(Activity activity) {
        FloatingViewManager.getInstance().onActivityStart(activity);
        // A count of 0 before the increment means this is the first started activity, so the app
        // has come to the foreground. Example: A starts (0 to 1, foreground), B starts (1 to 2), A
        // stops (2 to 1), B stops (1 to 0, background).
        if(mStartedActivityCount == 0){
            FloatingViewManager.getInstance().notifyForeground();
        }
        mStartedActivityCount ++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        // isIsNormalFloatMode returns true, so resume is always forwarded here and the permission
        // branches are not reached.
        if(FloatingViewManager.getInstance().isIsNormalFloatMode()) {
            FloatingViewManager.getInstance().onActivityResume(activity);
        }else if (PermissionUtil.canDrawOverlays(activity)) {
            FloatingViewManager.getInstance().onActivityResume(activity);
        } else {
            requestPermission(activity);
        }
    }

    @Override
    public void onActivityPaused(Activity activity) {
        FloatingViewManager.getInstance().onActivityPause(activity);
    }

    @Override
    public void onActivityStopped(Activity activity) {
        FloatingViewManager.getInstance().onActivityStop(activity);
        mStartedActivityCount --;
        if(mStartedActivityCount == 0){
            FloatingViewManager.getInstance().notifyBackground();
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        FloatingViewManager.getInstance().onActivitySaveInstanceState(activity,outState);
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        FloatingViewManager.getInstance().onActivityDestroy(activity);
    }

    private void requestPermission(Context context) {
        // mHasRequestedPermission lives in this callbacks object, so the toast and the permission
        // request happen at most once per registration.
        if (!PermissionUtil.canDrawOverlays(context) && !mHasRequestedPermission) {
            Toast.makeText(context, "需要权限才能正常使用", Toast.LENGTH_SHORT).show();
            PermissionUtil.requestDrawOverlays(context);
            mHasRequestedPermission = true;
        }
    }
}
