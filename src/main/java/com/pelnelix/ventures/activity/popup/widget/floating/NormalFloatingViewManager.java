/*
 * Keeps one floating view per Activity in a map. attach creates the view by reflection, wraps it
 * in a FloatingContainer laid over the content view, and stores it; detach reverses this and
 * destroys the view. Lifecycle callbacks are forwarded to each view. On attach and resume,
 * visibility follows mEnable, so a view hidden by setEnable(false) stays invisible. The
 * saved-state flag lets a recreated Activity get its view back.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import java.util.HashMap;
import java.util.Map;

/**
 * 正常模式：每个界面一个浮窗，由注册的浮窗类创建，放在该界面内容区上层的 FloatingContainer 中，
 * 随界面的生命周期显示、隐藏和销毁。位置和状态由 FloatingViewManager 在各界面间共享。
 */
class NormalFloatingViewManager implements FloatingManagerInterface {

    /**
     * Bundle flag meaning the Activity had a view when its state was saved.
     */
    private static final String KEY_ENABLED = "normal_floating_view_enabled";

    private final Class<? extends AbsFloatingView> mViewClass;
    /**
     * Keyed by Activity instance. Entries leave the map only through detach, which
     * onActivityDestroy calls.
     */
    private final Map<Activity, AbsFloatingView> mFloatingViews = new HashMap<>();
    /** 总开关，关闭时所有浮窗隐藏 */
    private boolean mEnable = true;

    NormalFloatingViewManager(Class<? extends AbsFloatingView> viewClass) {
        mViewClass = viewClass;
    }

    @Override
    public void notifyBackground() {
        // Hides every view without touching mEnable, so the next onResume restores the visibility
        // that mEnable asks for.
        for (AbsFloatingView view : mFloatingViews.values()) {
            setVisible(view, false);
        }
    }

    @Override
    public void notifyForeground() {
        // 回到前台时按共享的位置重新摆放，显示由界面 onResume 负责
        for (AbsFloatingView view : mFloatingViews.values()) {
            view.updateViewLayout(true);
        }
    }

    @Override
    public AbsFloatingView getFloatingView(Activity activity) {
        return mFloatingViews.get(activity);
    }

    @Override
    public void setEnableNow(Activity currActivity, boolean enable) {
        // Enabling reuses an existing view and shows it only if mEnable allows. Disabling removes
        // and destroys the view of this Activity only.
        if (enable) {
            AbsFloatingView view = mFloatingViews.get(currActivity);
            if (view == null) {
                attach(currActivity);
            } else {
                setVisible(view, mEnable);
            }
        } else {
            detach(currActivity);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        // mEnable is stored first, so views attached or resumed later also get the new visibility.
        mEnable = enable;
        for (AbsFloatingView view : mFloatingViews.values()) {
            setVisible(view, enable);
        }
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        // 界面重建时恢复之前打开的浮窗
        if (savedInstanceState != null && savedInstanceState.getBoolean(KEY_ENABLED)) {
            attach(activity);
        }
    }

    @Override
    public void onActivityStart(Activity activity) {
        AbsFloatingView view = mFloatingViews.get(activity);
        if (view != null) {
            view.onStart();
        }
    }

    @Override
    public void onActivityResume(Activity activity) {
        AbsFloatingView view = mFloatingViews.get(activity);
        if (view != null) {
            view.onResume();
            setVisible(view, mEnable);
        }
    }

    @Override
    public void onActivityPause(Activity activity) {
        AbsFloatingView view = mFloatingViews.get(activity);
        if (view != null) {
            view.onPause();
        }
    }

    @Override
    public void onActivityStop(Activity activity) {
        AbsFloatingView view = mFloatingViews.get(activity);
        if (view != null) {
            view.onStop();
        }
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        detach(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        if (mFloatingViews.containsKey(activity)) {
            outState.putBoolean(KEY_ENABLED, true);
        }
    }

    private void attach(Activity activity) {
        AbsFloatingView view;
        // newInstance needs an accessible no-argument constructor. If it fails, the Activity gets
        // no view and nothing is stored.
        try {
            view = mViewClass.newInstance();
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        view.performCreate(activity);
        View rootView = view.getRootView();
        // If there is no root view after performCreate, nothing is added or stored.
        if (rootView == null) {
            return;
        }
        FloatingContainer container = new FloatingContainer(activity);
        // Touches on the container that fall outside the floating view go to the view's
        // onTouchOutFloatingView.
        container.setOnTouchOutFloatingViewListener(view::onTouchOutFloatingView);
        container.addView(rootView, view.getNormalLayoutParams());
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The full-size container is added on top of the content view's existing children.
        content.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        mFloatingViews.put(activity, view);
        view.updateViewLayout(true);
        setVisible(view, mEnable);
    }

    private void detach(Activity activity) {
        AbsFloatingView view = mFloatingViews.remove(activity);
        if (view == null) {
            return;
        }
        View rootView = view.getRootView();
        if (rootView != null) {
            ViewParent container = rootView.getParent();
            // The root view's parent is the FloatingContainer; removing that container from the
            // content view removes the whole overlay.
            if (container instanceof View && container.getParent() instanceof ViewGroup) {
                ((ViewGroup) container.getParent()).removeView((View) container);
            }
        }
        view.performDestroy();
    }

    private void setVisible(AbsFloatingView view, boolean visible) {
        if (view.getRootView() != null) {
            // INVISIBLE keeps the view's size and layout while it is hidden, unlike GONE.
            view.getRootView().setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }
}
