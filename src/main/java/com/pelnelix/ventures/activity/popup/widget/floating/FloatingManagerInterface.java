/*
 * Contract shared by FloatingViewManager and the delegate it forwards to. It covers app foreground
 * and background notices, lookup and on/off switching of a screen's floating view, and one hook
 * per activity lifecycle event, driven by FloatingLifecycleCallbacks.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.app.Activity;
import android.os.Bundle;

public interface FloatingManagerInterface {

    /**
     * 应用切到后台时调用
     */
    void notifyBackground();

    /**
     * 应用回到前台时调用
     */
    void notifyForeground();

    /**
     * 获取指定界面的浮窗
     */
    AbsFloatingView getFloatingView(Activity activity);

    /**
     * 修改当前界面的浮窗开关状态
     * @param enable true 生成或显示；false 隐藏或移除
     */
    void setEnableNow(Activity currActivity, boolean enable);

    /**
     * 设置浮窗开关状态
     * @param enable true 生成或显示；false 隐藏或移除
     */
    void setEnable(boolean enable);

    /**
     * Each hook receives the activity the event belongs to.
     */
    void onActivityCreate(Activity activity, Bundle savedInstanceState);

    void onActivityStart(Activity activity);

    void onActivityResume(Activity activity);

    void onActivityPause(Activity activity);

    void onActivityStop(Activity activity);

    void onActivityDestroy(Activity activity);

    void onActivitySaveInstanceState(Activity activity, Bundle outState);
}
