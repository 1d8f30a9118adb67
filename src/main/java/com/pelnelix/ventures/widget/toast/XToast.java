/*
 * Shows a view as a toast by adding it straight to the window manager and removing it again after
 * a set time. The constructor fixes the window type and flags, and the chained setters fill in the
 * content view, position and duration. show adds the view, or re-lays it out if it is already on
 * screen. A main-thread handler holds one cancel task, which show reposts and cancel withdraws,
 * and mShowing records whether the view is currently added.
 */
package com.pelnelix.ventures.widget.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

/**
 * 以窗口显示的吐司：Activity 上用应用窗口，Application 上用悬浮窗口；到时自动取消
 */
@SuppressWarnings("unchecked")
public class XToast<X extends XToast<?>> {

    private final WindowManager mWindowManager;
    private final WindowManager.LayoutParams mParams = new WindowManager.LayoutParams();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * One shared task, so removeCallbacks can find the pending auto-cancel and drop it by
     * identity.
     */
    private final Runnable mCancelRunnable = this::cancel;
    private View mContentView;
    private int mDuration;
    private boolean mShowing;

    public XToast(Activity activity) {
        this(activity, WindowManager.LayoutParams.TYPE_APPLICATION);
    }

    public XToast(Application application) {
        // Android O (API 26) and later use the overlay window type for an application context;
        // older releases use TYPE_PHONE.
        this(application, Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE);
    }

    private XToast(Context context, int type) {
        mWindowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        mParams.type = type;
        mParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mParams.format = PixelFormat.TRANSLUCENT;
        // Because the window is not focusable and not touch-modal, the toast takes no key focus
        // and touches outside it reach the windows beneath; the screen also stays on while it is
        // shown.
        mParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        mParams.windowAnimations = android.R.style.Animation_Toast;
    }

    /**
     * Must be called before setText or show, since both use mContentView.
     */
    public X setContentView(View view) {
        mContentView = view;
        return (X) this;
    }

    public X setGravity(int gravity) {
        mParams.gravity = gravity;
        return (X) this;
    }

    public X setXOffset(int x) {
        mParams.x = x;
        return (X) this;
    }

    public X setYOffset(int y) {
        mParams.y = y;
        return (X) this;
    }

    public X setHorizontalMargin(float margin) {
        mParams.horizontalMargin = margin;
        return (X) this;
    }

    public X setVerticalMargin(float margin) {
        mParams.verticalMargin = margin;
        return (X) this;
    }

    public X setDuration(int duration) {
        mDuration = duration;
        return (X) this;
    }

    /**
     * The content view must contain a TextView with the id android.R.id.message.
     */
    public X setText(CharSequence text) {
        ((TextView) mContentView.findViewById(android.R.id.message)).setText(text);
        return (X) this;
    }

    /**
     * Example: duration 2000, with show called again 1500 ms after the first call, keeps one
     * window and moves the auto-cancel to 3500 ms after the first call. A duration of 0 or less
     * leaves the toast up until cancel is called.
     */
    public X show() {
        if (mShowing) {
            // Adding a view that is already added throws, so a visible toast is only updated with
            // the current params.
            mWindowManager.updateViewLayout(mContentView, mParams);
        } else {
            mWindowManager.addView(mContentView, mParams);
            mShowing = true;
        }
        mHandler.removeCallbacks(mCancelRunnable);
        if (mDuration > 0) {
            mHandler.postDelayed(mCancelRunnable, mDuration);
        }
        return (X) this;
    }

    public void cancel() {
        mHandler.removeCallbacks(mCancelRunnable);
        // The flag check makes cancel harmless when nothing is shown, including a timer firing
        // after a manual cancel.
        if (mShowing) {
            // Removes the view synchronously instead of waiting for the next frame.
            mWindowManager.removeViewImmediate(mContentView);
            mShowing = false;
        }
    }
}
