/*
 * Process-wide singleton holding state shared by every floating view: the last saved position, the
 * saved status, and the drag and snap switches. Every FloatingManagerInterface call is forwarded
 * to the delegate built in init. Because the state lives here rather than in each view, a view
 * created for a new screen opens where the previous one was left.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.app.Activity;
import android.app.Application;
import android.graphics.Point;
import android.os.Bundle;

public class FloatingViewManager implements FloatingManagerInterface {

    //浮窗状态
    private FloatingStatus mFloatingStatus;

    //记录悬浮窗的位置
    private Point mFloatingPos;
    private FloatingManagerInterface mFloatingViewManager;

    //当前是否吸附在左右两侧
    private boolean mSticky = true;
    private boolean mCanDrag = true;

    private static class Holder {
        /**
         * The holder class initialises on the first getInstance call, and JVM class initialisation
         * makes that lazy and thread-safe.
         */
        private static FloatingViewManager INSTANCE = new FloatingViewManager();
    }

    /**
     * Call once before any lifecycle event reaches the manager, since every delegating method
     * dereferences the delegate set here. Each extra call registers another callbacks object,
     * which would forward every event again.
     */
    public void init(Application context, Class<? extends AbsFloatingView> mNormalViewClass){
        context.registerActivityLifecycleCallbacks(new FloatingLifecycleCallbacks());
        mFloatingViewManager = new NormalFloatingViewManager(mNormalViewClass);
    }

    public static FloatingViewManager getInstance() {
        return Holder.INSTANCE;
    }

    public void saveFloatingViewPos(int x, int y) {
        // The Point is created lazily, so getFloatingViewPos returns null until a position is
        // first saved, and AbsFloatingView then falls back to the subclass's initial x and y.
        if(mFloatingPos == null){
            mFloatingPos = new Point(x,y);
        }
        mFloatingPos.set(x,y);
    }

    public Point getFloatingViewPos(){
        // Returns the stored Point itself, so a caller that changes it also changes the saved
        // position.
        return mFloatingPos;
    }

    public FloatingStatus getFloatingStatus(){
        return mFloatingStatus;
    }

    /**
     * 保存浮窗状态
     */
    public void saveFloatingStatus(FloatingStatus status) {
        mFloatingStatus = status;
    }

    /**
     * 是否吸附在两边
     */
    public boolean isSticky() {
        return mSticky;
    }

    /**
     * 设置是否需要吸附在两边
     */
    public void setSticky(boolean sticky) {
        mSticky = sticky;
    }

    /**
     * 是否可以拖拽
     */
    public void setCanDrag(boolean can) {
        mCanDrag = can;
    }

    public boolean canDrag() {
        return mCanDrag;
    }


    @Override
    public void notifyBackground() {
        mFloatingViewManager.notifyBackground();

    }

    @Override
    public void notifyForeground() {
        mFloatingViewManager.notifyForeground();
    }

    @Override
    public AbsFloatingView getFloatingView(Activity activity) {
        return mFloatingViewManager.getFloatingView(activity);
    }

    @Override
    public void setEnableNow(Activity activity, boolean enable) {

        mFloatingViewManager.setEnableNow(activity,enable);
    }

    @Override
    public void setEnable(boolean enable) {
        mFloatingViewManager.setEnable(enable);
    }

    @Override
    public void onActivityCreate(Activity activity, Bundle savedInstanceState) {
        mFloatingViewManager.onActivityCreate(activity,savedInstanceState);
    }

    @Override
    public void onActivityStart(Activity activity) {
        mFloatingViewManager.onActivityStart(activity);
    }

    @Override
    public void onActivityResume(Activity activity) {
        mFloatingViewManager.onActivityResume(activity);
    }

    @Override
    public void onActivityPause(Activity activity) {
        mFloatingViewManager.onActivityPause(activity);
    }

    @Override
    public void onActivityStop(Activity activity) {
        mFloatingViewManager.onActivityStop(activity);
    }

    @Override
    public void onActivityDestroy(Activity activity) {
        mFloatingViewManager.onActivityDestroy(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        mFloatingViewManager.onActivitySaveInstanceState(activity,outState);
    }

    //只保留正常模式浮窗
    public boolean isIsNormalFloatMode() {
        // Always true, so AbsFloatingView.updateViewLayout never skips on mode and
        // FloatingLifecycleCallbacks always forwards resume.
        return true;
    }
}
