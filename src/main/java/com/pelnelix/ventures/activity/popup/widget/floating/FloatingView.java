/*
 * Hooks a floating view implements, with the creation hooks called by AbsFloatingView in the order
 * declared, from onCreate to initFloatingViewLayoutParams. AbsFloatingView leaves onCreate,
 * onCreateView, onViewCreated, initFloatingViewLayoutParams and onTouchOutFloatingView to concrete
 * subclasses.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

interface FloatingView {

    /**
    *此方法用于获取浮窗外层容器view
     */
    View getRootView();

    /**
    *生命周期初始化，请不要在浮窗中强引用宿主的activity，避免内存泄露
     */
    void onCreate(Context context);

    /**
     *用户接入浮窗的自定义view，将其添加到parent中
     */
    View onCreateView(Context context, FrameLayout parent);

    /**
     * 在调用{@link #onCreateView(Context, FrameLayout)} 之后会回调
     * 在{@link #initFloatingViewLayoutParams(FloatingLayoutParams)}之前被回调
     */
    void onViewCreated(FrameLayout frameLayout);

    /**
     * 初始化浮窗的位置参数，可在该方法中对位置参数进行修改
     */
    void initFloatingViewLayoutParams(FloatingLayoutParams params);

    void onStart();

    void onStop();

    /**此时{@link #getRootView()}应为null*/
    void onDestroy();

    void onResume();
    void onPause();

    void onTouchOutFloatingView();
}
