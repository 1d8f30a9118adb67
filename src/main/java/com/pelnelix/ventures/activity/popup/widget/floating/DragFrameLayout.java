/*
 * Turns touch movement into drag callbacks for the listener. onInterceptTouchEvent records the
 * down point in raw screen coordinates and lets children see the gesture until either axis moves
 * past the slop, then intercepts it. onTouchEvent reports each move as a delta from the previous
 * point and also reports the release. Raw coordinates stay fixed while the layout itself moves, so
 * the deltas are not skewed by the drag.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DragFrameLayout extends FrameLayout {
    private OnTouchEventListener mEventListener;
    private int mInitialMotionX;
    private int mInitialMotionY;
    private int mLastMotionX;
    private int mLastMotionY;
    private int mTouchSlop;
    private boolean mIsMoving;

    public interface OnTouchEventListener {
        void onMove(int lastX, int lastY, int deltaX, int deltaY);
        void onUp(int nowX, int nowY);
    }

    public DragFrameLayout(@NonNull Context context) {
        super(context);
        init(context);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public DragFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        ViewConfiguration vc = ViewConfiguration.get(context);
        // Slop threshold in pixels, scaled for display density, that a move must exceed to count
        // as a drag.
        mTouchSlop = vc.getScaledPagingTouchSlop();
    }

    public void setEventListener(OnTouchEventListener mEventListener) {
        this.mEventListener = mEventListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean intercepted = super.onInterceptTouchEvent(ev);
        int action = ev.getAction() & MotionEvent.ACTION_MASK ;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mIsMoving = false;
                mInitialMotionX = (int) ev.getRawX();
                mInitialMotionY = (int) ev.getRawY();
                mLastMotionX = mInitialMotionX;
                mLastMotionY = mInitialMotionY;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mIsMoving) {
                    // The last point updates only until the slop is crossed, and moves under the
                    // slop are never reported. Example: with slop 16, a down at x 100 and a move
                    // to 120 start the drag, and a next move to 125 reports delta 5.
                    mLastMotionX = (int) ev.getRawX();
                    mLastMotionY = (int) ev.getRawY();
                    float diffX = Math.abs(mLastMotionX - mInitialMotionX);
                    float diffY = Math.abs(mLastMotionY - mInitialMotionY);
                    if (diffY > mTouchSlop || diffX > mTouchSlop) {
                        mIsMoving = true;
                    }
                }
                if(mIsMoving){
                    return true;
                }
                break;
            default:
                // Up, cancel and any other action end the gesture state.
                mIsMoving = false;
                break;
        }
        return intercepted;
    }
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action =  event.getAction();
        int rawX = (int) event.getRawX();
        int rawY = (int) event.getRawY();
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if(mEventListener != null) {
                    // If no child took the down event, later events skip onInterceptTouchEvent and
                    // arrive here directly, so the drag starts at once from the down point without
                    // the slop.
                    mEventListener.onMove(mLastMotionX,mLastMotionY,rawX - mLastMotionX,rawY - mLastMotionY);
                }
                mLastMotionX = rawX;
                mLastMotionY = rawY;
                break;
            case MotionEvent.ACTION_UP:
                if(mEventListener != null) {
                    mEventListener.onUp(rawX,rawY);
                }
                break;
        }
        // Consumes every event so the rest of the gesture keeps coming here.
        return true;
    }
}
