/*
 * Base for a floating window that the user can drag around the host screen. performCreate wraps
 * the subclass's content in a DragFrameLayout root and runs the subclass hooks in order: onCreate,
 * onCreateView, onViewCreated, then initFloatingViewLayoutParams. It turns the result into
 * FrameLayout.LayoutParams whose left and top margins place the view. Drag callbacks from the root
 * shift those margins, and on release the view either animates to the nearer side edge or has its
 * margins saved. Position and status live in the FloatingViewManager singleton, so every instance
 * restores the same place, and updateViewLayout clamps the margins to the screen before applying
 * them.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.pelnelix.ventures.activity.popup.utils.UIUtils;

/**
 * 继承此抽象类则实现一个浮窗
 */
public abstract class AbsFloatingView implements FloatingView, DragFrameLayout.OnTouchEventListener {

    /**
     * Length of the edge-snapping animation in milliseconds.
     */
    private static final int STICKY_DURATION = 150;
    /**
     * 最外层容器
     */
    private DragFrameLayout mRootView;
    /**
     * 子类传递的实际的内容view
     */
    private View mChildView;
    /**
     * 记录浮窗位置等参数
     */
    private FrameLayout.LayoutParams mInitFrameLayoutParams;

    /**
     * Cached status-bar height, where 0 means not fetched yet; see resetBorderline.
     */
    private int mStatusBarHeight;

    private FloatingViewClickListener floatingViewClickListener;

    /**
     * 吸附动画
     */
    private ValueAnimator mStickyAnimator;


    /**
     * Translation state for moveOutOfScreen and moveInOfScreen, where isTranslation blocks a
     * second slide-out while the view is already out.
     */
    private float curTranslationX = 0;
    private boolean isTranslation = false;

    @SuppressLint("ClickableViewAccessibility")
    void performCreate(Activity activity) {

        // Any exception from a subclass hook is printed and swallowed, so fields assigned after
        // the failing step stay null; updateViewLayout and invalidate check for null before using
        // them.
        try {
            onCreate(activity);
            mRootView = new DragFrameLayout(activity);
            mChildView = onCreateView(activity, mRootView);
            mRootView.addView(mChildView);
            //拖拽的监听，通过处理此事件对浮窗位置参数进行变更
            mRootView.setEventListener(this);
            onViewCreated(mRootView);

            //获取子类配置的浮窗的位置参数等
            FloatingLayoutParams attr = new FloatingLayoutParams();
            // Default gravity, which the subclass may replace in initFloatingViewLayoutParams; x,
            // y, width and height start at 0 unless the subclass sets them.
            attr.gravity = Gravity.TOP | Gravity.START;
            //调用子类中的实现
            initFloatingViewLayoutParams(attr);

            //真正设置属性
            mInitFrameLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT);
            // onNormalLayoutParamsCreated then copies attr.gravity over this value.
            mInitFrameLayoutParams.gravity = Gravity.TOP | Gravity.START;
            //子类参数设置到真正的layoutParams中
            onNormalLayoutParamsCreated(mInitFrameLayoutParams, attr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    void performDestroy() {
        // The root is cleared before onDestroy runs, so getRootView and getContext return null and
        // the size and position getters return 0 inside it.
        mRootView = null;
        onDestroy();
    }

    private void onNormalLayoutParamsCreated(@NonNull FrameLayout.LayoutParams flp, @NonNull FloatingLayoutParams attr) {
        flp.width = attr.width;
        flp.height = attr.height;
        flp.gravity = attr.gravity;

        // A saved position from an earlier drag wins over the subclass's initial x and y, so a new
        // instance opens where the last one was left.
        Point pos = getViewPos();
        if (pos != null) {
            flp.leftMargin = pos.x;
            flp.topMargin = pos.y;
        } else {
            flp.leftMargin = attr.x;
            flp.topMargin = attr.y;
        }

        // Saved status is replayed at creation as well as on each onResume.
        FloatingStatus status = getFloatingStatus();
        if (status != null) {
            onApplyStatus(status);
        }
    }


    /**
     * 保存当前浮窗状态，保存的状态会在 onApplyStatus 方法中使用。
     *
     * @param status {@link FloatingStatus}
     */
    public void saveStatus(FloatingStatus status) {
        FloatingViewManager.getInstance().saveFloatingStatus(status);
    }

    /**
     * 存在通过{@link #saveStatus(FloatingStatus)}保存的状态时被回调
     *
     * @param floatingStatus 当前悬浮窗通过 {@link FloatingViewManager#getFloatingStatus()} 获取
     */
    public abstract void onApplyStatus(FloatingStatus floatingStatus);


    @Override
    public void onStart() {
    }

    @Override
    public void onStop() {
    }


    @Override
    public View getRootView() {
        return mRootView;
    }

    @Override
    public void onResume() {
        if (mRootView != null) {
            mRootView.setVisibility(View.VISIBLE);
        }
        // Passing true reloads the shared position and status, so values saved meanwhile by any
        // instance are picked up, and the result is then clamped to the screen.
        updateViewLayout(true);
    }

    @Override
    public void onPause() {
        if (mRootView != null) {
            mRootView.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Cancels a running snap animation so it stops writing into the layout params after
        // teardown.
        if (mStickyAnimator != null) {
            mStickyAnimator.cancel();
        }
    }

    /**
     * 是否可以拖拽
     */
    private boolean canDrag() {
        return FloatingViewManager.getInstance().canDrag();
    }

    /**
     * 是否吸附在左右两侧
     */
    private boolean isSticky() {
        return FloatingViewManager.getInstance().isSticky();
    }


    @Override
    public void onMove(int lastX, int lastY, int deltaX, int deltaY) {
        // A new drag stops any snap still running, so the two never write leftMargin at the same
        // time.
        if (mStickyAnimator != null) {
            mStickyAnimator.cancel();
        }
        if (canDrag()) {
            mInitFrameLayoutParams.leftMargin += deltaX;
            mInitFrameLayoutParams.topMargin += deltaY;
            // Passing false keeps the dragged margins instead of reloading the saved position,
            // while clamping still runs on every step.
            updateViewLayout(false);
        }
    }

    @Override
    public void onUp(int nowX, int nowY) {
        if (!canDrag()) {
            return;
        }
        // getContext is null once the root is gone, and in that case the margins are saved as they
        // are.
        if (isSticky() && getContext() != null) {
            animationSticky(getContext());
        } else {
            saveViewPos(mInitFrameLayoutParams);
        }
    }

    protected void saveViewPos(FrameLayout.LayoutParams lp) {
        FloatingViewManager.getInstance().saveFloatingViewPos(lp.leftMargin, lp.topMargin);
    }

    protected Point getViewPos() {
        return FloatingViewManager.getInstance().getFloatingViewPos();
    }

    protected FloatingStatus getFloatingStatus() {
        return FloatingViewManager.getInstance().getFloatingStatus();
    }


    /**
     * 动画吸附到两边
     */
    private void animationSticky(@NonNull Context context) {
        // Compares the gap on the left (x) with the gap on the right (pw - x - width) and snaps to
        // the smaller side, with ties going left. Example: pw 1080, width 200 and x 500 give a
        // right gap of 380, so targetX is 880; x 300 gives a right gap of 580, so targetX is 0.
        int width = getWidth();
        int x = mInitFrameLayoutParams.leftMargin;
        // The screen's short side serves as the horizontal range, as in resetBorderline.
        int pw = UIUtils.getScreenShortSideLength(context);

        int targetX;
        if (x > pw - x - width) {
            targetX = pw - width;
        } else {
            targetX = 0;
        }
        if (mStickyAnimator != null) {
            mStickyAnimator.cancel();
        }
        mStickyAnimator = ValueAnimator.ofInt(x, targetX);
        mStickyAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        mStickyAnimator.setDuration(STICKY_DURATION);
        mStickyAnimator.addUpdateListener(animation -> {
            // Each frame writes leftMargin and lays the view out again, and resetBorderline clamps
            // the value to the screen.
            mInitFrameLayoutParams.leftMargin = (int) animation.getAnimatedValue();
            updateViewLayout(false);
        });
        mStickyAnimator.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation, boolean isReverse) {
                // The position is saved only when the animation ends, so the stored value is the
                // snapped edge rather than the release point.
                saveViewPos(mInitFrameLayoutParams);
            }
        });
        mStickyAnimator.start();
    }


    protected boolean isNormalMode() {
        return FloatingViewManager.getInstance().isIsNormalFloatMode();
    }

    /**
     * 调整浮窗的位置及参数
     *
     * @param restore 为 true 时先恢复保存的位置与状态，再重新摆放浮窗view
     */
    void updateViewLayout(boolean restore) {
        // Skips until creation has produced the root, the content and the params; isNormalMode is
        // always true as FloatingViewManager stands.
        if (mRootView == null || mChildView == null || mInitFrameLayoutParams == null || !isNormalMode()) {
            return;
        }
        if (restore) {
            //更新位置
            Point pos = getViewPos();
            if (pos != null) {
                mInitFrameLayoutParams.leftMargin = pos.x;
                mInitFrameLayoutParams.topMargin = pos.y;
            }

            FloatingStatus status = getFloatingStatus();
            if (status != null) {
                onApplyStatus(status);
            }
        }

        // Clamping runs on every update, so the margins stay on screen even when restored or
        // dragged values are out of range.
        resetBorderline(mRootView.getContext(), mInitFrameLayoutParams);
        mRootView.setLayoutParams(mInitFrameLayoutParams);
    }

    public void moveOutOfScreen() {
        if (isTranslation) {
            return;
        }
        // The flag is set before animating, so repeated calls do nothing until moveInOfScreen
        // clears it.
        isTranslation = true;
        curTranslationX = mRootView.getTranslationX();
        // Slides right by three quarters of the current width, leaving a quarter on screen; for
        // example, width 200 gives translationX 150. Translation leaves the margins, and so the
        // saved position, untouched.
        ObjectAnimator tran = ObjectAnimator.ofFloat(mRootView, "translationX", curTranslationX, ((float) getWidth() * 3 / 4));
        tran.setDuration(300);
        tran.start();
    }

    public void moveInOfScreen() {
        // Always animates back to translationX 0 from wherever the view is, including mid-slide.
        isTranslation = false;
        curTranslationX = mRootView.getTranslationX();
        ObjectAnimator tran = ObjectAnimator.ofFloat(mRootView, "translationX", curTranslationX, 0);
        tran.setDuration(300);
        tran.start();
    }

    /**
     * 把浮窗位置限制在屏幕范围内
     */
    private void resetBorderline(Context context, FrameLayout.LayoutParams params) {
        // Fetched once and cached, though a result of 0 makes it fetch again on the next call.
        if (mStatusBarHeight == 0) {
            mStatusBarHeight = UIUtils.getStatusBarHeight(context);
        }

        //不能拖入状态栏，也不能超出屏幕底部
        if (params.topMargin <= mStatusBarHeight) {
            params.topMargin = mStatusBarHeight;
        }

        // Before the first layout the measured width and height are 0, so the clamps then keep
        // only the top-left corner on screen.
        int width = getWidth();//params.width 这个值有可能会比实际值小
        int height = getHeight();

        // The bottom clamp runs after the top clamp, so a view taller than the space below the
        // status bar ends up aligned to the screen bottom. Example: with a long side of 1920 and
        // height 100, a topMargin of 1900 becomes 1820.
        if (params.topMargin >= UIUtils.getScreenLongSideLength(context) - height) {
            params.topMargin = UIUtils.getScreenLongSideLength(context) - height;
        }

        //向左向右不能移出界
        if (params.leftMargin <= 0) {
            params.leftMargin = 0;
        }
        // Example: with a short side of 1080 and width 200, a leftMargin of 950 becomes 880.
        if (params.leftMargin >= UIUtils.getScreenShortSideLength(context) - width) {
            params.leftMargin = UIUtils.getScreenShortSideLength(context) - width;
        }
    }


    /**
     * Null before creation and after performDestroy.
     */
    public Context getContext() {
        if (mRootView != null) {
            return mRootView.getContext();
        }
        return null;
    }

    protected FrameLayout.LayoutParams getNormalLayoutParams() {
        return mInitFrameLayoutParams;
    }

    public int getWidth() {
        if (mRootView == null) {
            return 0;
        }
        return mRootView.getWidth();
    }

    public int getHeight() {
        if (mRootView == null) {
            return 0;
        }
        return mRootView.getHeight();
    }

    public float getX() {
        if (mRootView == null) {
            return 0;
        }
        return mRootView.getX();
    }

    public float getY() {
        if (mRootView == null) {
            return 0;
        }
        return mRootView.getY();
    }

    /**
     * 重新应用当前的布局参数
     */
    public void invalidate() {
        // Reapplies the params as they are, without the clamping done in updateViewLayout.
        if (mRootView != null && mInitFrameLayoutParams != null) {
            mRootView.setLayoutParams(mInitFrameLayoutParams);
        }
    }

    public FloatingViewClickListener getFloatingViewClickListener() {
        return floatingViewClickListener;
    }

    public void setFloatingViewClickListener(FloatingViewClickListener floatingViewClickListener) {
        this.floatingViewClickListener = floatingViewClickListener;
    }
}
