/*
 * Base for user-center activities. onCreate reads the theme color from shared preferences.
 * onPostCreate runs after a subclass's onCreate has set its content; it wires back_rl to this
 * activity's onClick, colors title_tv, and registers with the default EventBus when any public
 * method carries @Subscribe. onDestroy unregisters only if registered, so subclasses never handle
 * EventBus registration themselves. Subclasses override onClick to react to clicks, isLogin tests
 * for a stored token, and showRewardDialog shows a points alert.
 */
package com.pelnelix.ventures.usercenter.base;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.usercenter.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.lang.reflect.Method;

/**
 * 用户中心页面的基类：主题色、标题栏（back_rl 由子类的 onClick 处理）、登录状态、奖励弹窗；
 * 有 @Subscribe 方法的子类自动注册 EventBus
 */
public class UCBaseActivity extends AppCompatActivity implements View.OnClickListener {
    /** showRewardDialog 的样式：带礼物图片 */
    public static final int DIALOG_GIFT_PICTURE = 1;

    /**
     * Uses the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();
    protected Context mContext;
    protected int themeColor;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        // Color.parseColor throws IllegalArgumentException when the stored string is not a
        // parsable color, which aborts onCreate.
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
    }

    /**
     * 子类的 onCreate 已建好视图之后
     */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        View back = findViewById(R.id.back_rl);
        // A listener a subclass already put on back_rl is kept; only an unwired back view gets
        // this activity as its listener.
        if (back != null && !back.hasOnClickListeners()) {
            back.setOnClickListener(this);
        }
        initTheme();
        // EventBus throws when registering an object with no @Subscribe methods, so registration
        // happens only when one exists.
        if (hasSubscriber()) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Registration was conditional, so the check avoids unregistering an object that never
        // registered.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroy();
    }

    private boolean hasSubscriber() {
        // getMethods lists public methods including inherited ones, so a subscriber declared in
        // any superclass also counts.
        for (Method method : getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 标题文字使用配置的标题颜色
     */
    protected void initTheme() {
        TextView title = findViewById(R.id.title_tv);
        if (title != null) {
            title.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this)));
        }
    }

    /**
     * Empty by default; subclasses override it to handle back_rl and their own clicks.
     */
    @Override
    public void onClick(View v) {
    }

    public boolean isLogin() {
        // A null token and an empty token both count as logged out.
        return !TextUtils.isEmpty(TMSharedPUtil.getTMToken(this));
    }

    /**
     * 获得积分的提示
     */
    public void showRewardDialog(int style, int point, String title, @Nullable DialogInterface.OnDismissListener listener) {
        // The positive button has a null listener, so it only closes the dialog, and closing then
        // fires the given dismiss listener.
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(title)
                .setMessage(getString(R.string.uc_reward_point, point))
                .setPositiveButton(R.string.uc_ok, null)
                .setOnDismissListener(listener);
        // Any other style value shows the same dialog without an icon.
        if (style == DIALOG_GIFT_PICTURE) {
            builder.setIcon(R.drawable.ic_uc_gift);
        }
        builder.show();
    }
}
