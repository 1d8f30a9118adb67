/*
 * Floating icon for the activity popup feature, built on AbsFloatingView's lifecycle. onCreate
 * reads the screen's long side, onCreateView inflates the icon layout, onViewCreated wires clicks,
 * and initFloatingViewLayoutParams places the icon at the end edge three quarters down. Clicks go
 * to auto-tracking first and then to any listener the base class holds, and onPause hands a status
 * object to saveStatus.
 */
package com.pelnelix.ventures.activity.popup.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.activity.popup.R;
import com.pelnelix.ventures.activity.popup.utils.UIUtils;
import com.pelnelix.ventures.activity.popup.widget.floating.AbsFloatingView;
import com.pelnelix.ventures.activity.popup.widget.floating.FloatingLayoutParams;
import com.pelnelix.ventures.activity.popup.widget.floating.FloatingStatus;

public class ActivityFloatingView extends AbsFloatingView {

    private int mScreenHeight;
    private FloatingViewStatus mStatus;

    public ActivityFloatingView() {

    }

    @Override
    public void onCreate(Context context) {

        //获取设备的高度
        mScreenHeight = UIUtils.getScreenLongSideLength(context);
        mStatus = new FloatingViewStatus();
    }

    @Override
    public View onCreateView(Context context, FrameLayout container) {
        return LayoutInflater.from(context).inflate(R.layout.layout_operate_float_window, container, false);
    }

    @Override
    public void onViewCreated(FrameLayout container) {
        ImageView imageView = container.findViewById(R.id.icFloatWindow);
        // Tracking is reported on every click, even when no listener is set.
        imageView.setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            if (getFloatingViewClickListener() != null) {
                getFloatingViewClickListener().onClick(v);
            }
        });
    }

    @Override
    public void initFloatingViewLayoutParams(FloatingLayoutParams floatingLayoutParams) {
        floatingLayoutParams.width = FloatingLayoutParams.WRAP_CONTENT;
        floatingLayoutParams.height = FloatingLayoutParams.WRAP_CONTENT;
        // Drag and snap move leftMargin, so the view is placed from the start edge: its width short
        // of the screen width puts it at the end edge.
        floatingLayoutParams.gravity = Gravity.TOP | Gravity.START;
        // measure(0, 0) passes UNSPECIFIED specs, giving the wrap-content width before layout so x
        // can be computed.
        getRootView().measure(0, 0);
        // Example: a short side of 1080 and a width of 150 give x 930; a long side of 2340 gives y
        // 1755.
        floatingLayoutParams.x = UIUtils.getScreenShortSideLength(getContext()) - getRootView().getMeasuredWidth();
        floatingLayoutParams.y = (int) (mScreenHeight*0.75);
    }

    @Override
    public void onTouchOutFloatingView() {

    }
    @Override
    public void onApplyStatus(FloatingStatus status) {
    }


    @Override
    public void onPause() {
        // Status is saved before the base pause runs; FloatingViewStatus has no fields, so it
        // carries no state yet.
        saveStatus(mStatus);
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    private static class FloatingViewStatus implements FloatingStatus {
        //此处可保存视图状态
        public FloatingViewStatus() {
        }
    }

    @Override
    public Point getViewPos() {
        return super.getViewPos();
    }
}
