/*
 * Draws a spinning loading indicator: two balls on opposite sides of a circle, turned by a value
 * animator that runs only while the view is attached. Each animator update stores the angle and
 * invalidates the view, and onDraw places both balls from that angle. The theme colour is read
 * once, at construction.
 */
package com.quavovik.tm_new_time.ui;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;

/**
 * 加载动画：两个小球（主题色和灰色）绕中心相对旋转，离开窗口时停止
 */
public class TwoBallRotationProgressBar extends View {

    private static final int SIZE_DP = 40;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final ValueAnimator animator = ValueAnimator.ofFloat(0f, 360f);
    private final int[] colors;
    private float angle;

    public TwoBallRotationProgressBar(Context context) {
        super(context);
        colors = new int[]{Color.parseColor(TMSharedPUtil.getTMThemeColor(context)), Color.GRAY};
        // A linear interpolator, 1000 ms duration and infinite repeat give one full turn per
        // second at a steady speed.
        animator.setDuration(1000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(animation -> {
            angle = (float) animation.getAnimatedValue();
            invalidate();
        });
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2, 40 dp is 80 px. resolveSize keeps an exact size from the parent, or caps
        // 80 at an at-most limit.
        int size = (int) (SIZE_DP * getResources().getDisplayMetrics().density);
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        animator.cancel();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // For an 80 x 80 view, the outer radius is 40 and each ball's radius is about 13.3. Ball
        // centres sit about 26.7 from the middle, so the balls just touch the edge.
        float radius = Math.min(getWidth(), getHeight()) / 2f;
        float ball = radius / 3f;
        for (int i = 0; i < colors.length; i++) {
            // The second ball is offset by 180 degrees, which keeps it opposite the first.
            double a = Math.toRadians(angle + 180 * i);
            paint.setColor(colors[i]);
            canvas.drawCircle(getWidth() / 2f + (float) ((radius - ball) * Math.cos(a)),
                    getHeight() / 2f + (float) ((radius - ball) * Math.sin(a)), ball, paint);
        }
    }
}
