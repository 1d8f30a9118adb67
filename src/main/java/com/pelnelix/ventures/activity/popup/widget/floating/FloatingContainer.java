/*
 * Host layout that tells one listener when the user presses back or puts a finger down outside the
 * draggable floating view. Neither event is consumed, so both also go on to normal handling. The
 * hit test uses the first DragFrameLayout child found.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FloatingContainer extends FrameLayout {

    private OnTouchOutFloatingViewListener mOnTouchFloatingViewOutListener;
    public FloatingContainer(@NonNull Context context) {
        super(context);
        init();
    }

    public FloatingContainer(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public FloatingContainer(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // Focus is needed for onKeyDown to be called on this view at all.
        setFocusable(true);
        setFocusableInTouchMode(true);
    }

    public void setOnTouchOutFloatingViewListener(OnTouchOutFloatingViewListener listener) {
        this.mOnTouchFloatingViewOutListener = listener;
    }

    /**
     * 焦点在该容器时，才会对按键有反应
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //按下返回键时回调
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Fires on each back key-down, after which super handles the key as usual.
            if(mOnTouchFloatingViewOutListener != null){
                mOnTouchFloatingViewOutListener.onTouchOutFloatingView();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * 按下位置不在拖拽浮窗上时回调，事件本身照常分发
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction() & MotionEvent.ACTION_MASK ;
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                //点击浮窗以外的区域
                if(mOnTouchFloatingViewOutListener != null && !isTouchOnDragView(ev.getX(), ev.getY())) {
                    mOnTouchFloatingViewOutListener.onTouchOutFloatingView();
                }
                break;
            default:
                break;
        }
        // Returns super's decision, so children still receive the touch.
        return super.onInterceptTouchEvent(ev);
    }

    private DragFrameLayout findDragView(){
        // Returns the first DragFrameLayout in child order, or null if there is none.
        for(int i = 0; i < getChildCount(); i++){
            View view = getChildAt(i);
            if(view instanceof DragFrameLayout){
                return ((DragFrameLayout) view);
            }
        }
        return null;
    }
    /**
     * Compares the touch, relative to this container, with getX and getY, which are relative to
     * it too. Edges count as inside, and translation moves the hit box.
     */
    private boolean isTouchOnDragView(float x, float y) {
        DragFrameLayout view = findDragView();
        if(view == null){
            return false;
        }
        float viewX = view.getX();
        float viewY = view.getY();
        int width = view.getWidth();
        // Before layout the size is 0, so only the exact corner point counts as inside.
        int height = view.getHeight();
        return x >= viewX && x <= viewX + width && y >= viewY && y <= viewY + height;
    }

    public interface OnTouchOutFloatingViewListener {
        void onTouchOutFloatingView();
    }
}
