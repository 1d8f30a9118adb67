/*
 * Shows toast messages built from a bound style and routes every show and cancel request through a
 * main-thread Handler. registerStrategy and bindStyle must run before the first show, because
 * building a toast reads the activity stack and the style. A show waits 200 ms and replaces any
 * show still waiting. When it runs, the handler cancels the previous toast, builds a fresh one on
 * the foreground activity or the application, and keeps it only through a soft reference.
 */
package com.pelnelix.ventures.widget.toast.config;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.tools.TMFontUtil;
import com.pelnelix.ventures.widget.toast.TMToastClickListener;
import com.pelnelix.ventures.widget.toast.XToast;
import com.pelnelix.ventures.widget.toast.inf.TMIToastStrategy;
import com.pelnelix.ventures.widget.toast.inf.TMIToastStyle;

import java.lang.ref.SoftReference;

/**
 * 默认的吐司显示策略实现
 */
public class TMToastStrategy extends Handler implements TMIToastStrategy {

    /**
     * 显示 Toast
     */
    private static final int TYPE_SHOW = 1;
    /**
     * 取消 Toast
     */
    private static final int TYPE_CANCEL = 2;
    /**
     * 延迟时间
     */
    private static final int DELAY_TIMEOUT = 200;

    /**
     * Application 对象
     */
    private Application mApplication;
    /**
     * Set by registerStrategy; createToast dereferences it, so a show processed before
     * registration throws.
     */
    private TMActivityStack mActivityStack;

    /**
     * 当前显示时长
     */
    private int mDuration;
    /**
     * 文本是否需要加粗
     */
    private boolean mTextBold;

    /**
     * 自定义图案型的 ToastStyle
     */
    private TMIToastStyle<?> mToastStyle;

    /**
     * 吐司对象软引用
     */
    private SoftReference<XToast<?>> mToastReference;

    /**
     * Button text and listener are read each time a toast view is built, so changes apply to
     * toasts created afterwards, not to one already showing.
     */
    private TMToastClickListener mTmToastClickListener;
    private CharSequence mButtonText;


    public TMToastStrategy() {
        // Bound to the main looper so handleMessage, and with it every view and toast call, runs
        // on the UI thread whichever thread calls showToast or cancelToast.
        super(Looper.getMainLooper());
    }

    @Override
    public void registerStrategy(Application application) {
        mApplication = application;
        mActivityStack = TMActivityStack.register(application);
    }

    @Override
    public void bindStyle(TMIToastStyle<?> style) {
        mToastStyle = style;
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public XToast<?> createToast(Application application) {
        XToast<?> toast;
        // Prefers the foreground activity as host; when the stack reports none, it falls back to
        // the application context.
        Activity foregroundActivity = mActivityStack.getForegroundActivity();
        if (foregroundActivity != null) {
            toast = createXToast(foregroundActivity);
        } else {
            toast = createXToast(application);
        }

        toast.setGravity(mToastStyle.getGravity())
                .setXOffset(mToastStyle.getXOffset())
                .setYOffset(mToastStyle.getYOffset())
                .setHorizontalMargin(mToastStyle.getHorizontalMargin())
                .setVerticalMargin(mToastStyle.getVerticalMargin());
        return toast;
    }

    private XToast<?> createXToast(Activity activity) {
        return new XToast<>(activity).setContentView(createContentView(activity));
    }

    private XToast<?> createXToast(Application application) {
        return new XToast<>(application).setContentView(createContentView(application));
    }

    private View createContentView(Context context) {

        // The style's view must contain toast_button_ll, android.R.id.message and toast_button_tv,
        // since the calls below use all three without null checks.
        View view = mToastStyle.createView(context);
        LinearLayout buttonLl = view.findViewById(R.id.toast_button_ll);
        TextView message = view.findViewById(android.R.id.message);
        TextView textView = view.findViewById(R.id.toast_button_tv);
        if (mTextBold) {
            TMFontUtil.getInstance().setTextStyle(context, message, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
            TMFontUtil.getInstance().setTextStyle(context, textView, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_BOLD);
        } else {
            TMFontUtil.getInstance().setTextStyle(context, message, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
            TMFontUtil.getInstance().setTextStyle(context, textView, TMFontUtil.TMFONT_TEXT_STYLE.TM_FONT_GLOBAL);
        }

        // The button is hidden first and shown only when the button text is non-empty; TextUtils
        // treats null as empty.
        buttonLl.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(mButtonText)) {
            textView.setText(mButtonText);
            buttonLl.setVisibility(View.VISIBLE);
            // Copied to a local so the lambda keeps the listener present at build time even if
            // setTMToastClickListener is called again.
            TMToastClickListener toastClickListener = mTmToastClickListener;
            if (toastClickListener != null) {
                buttonLl.setOnClickListener(v -> {
                    AutoTrackerAgent.onViewClick(v);
                    toastClickListener.onClick(v);
                });
            }
        }

        return view;
    }

    @Override
    public void showToast(CharSequence text) {
        // 移除尚未执行的显示消息
        removeMessages(TYPE_SHOW);

        // The text rides in obj. Together with the removal above, three calls within 200 ms
        // display only the third text.
        Message message = Message.obtain();
        message.what = TYPE_SHOW;
        message.obj = text;
        sendMessageDelayed(message, DELAY_TIMEOUT);
    }

    @Override
    public void cancelToast() {
        // 移除尚未执行的取消消息
        removeMessages(TYPE_CANCEL);
        // Sent without delay, so it is handled ahead of a show still waiting out its 200 ms;
        // pending shows are not removed here, so such a show still runs afterwards.
        sendEmptyMessage(TYPE_CANCEL);
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    @Override
    public void handleMessage(Message message) {
        // The soft reference may already be cleared by the garbage collector; toast then stays
        // null and a cancel has nothing to act on.
        XToast<?> toast = null;
        if (mToastReference != null) {
            toast = mToastReference.get();
        }

        switch (message.what) {
            case TYPE_SHOW:
                if (!(message.obj instanceof CharSequence)) {
                    break;
                }

                CharSequence text = (CharSequence) message.obj;

                // 先取消吐司
                if (toast != null) {
                    toast.cancel();
                }

                // Each show builds a new toast rather than reusing the old one, so style, button
                // and bold settings are read again every time.
                toast = createToast(mApplication);
                // 保存到软引用
                mToastReference = new SoftReference<>(toast);
                // 设置显示时长
                toast.setDuration(getToastDuration(text));
                // 显示文本
                toast.setText(text);
                // 显示吐司
                toast.show();
                break;
            case TYPE_CANCEL:
                if (toast != null) {
                    toast.cancel();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 根据局部内容获取吐司显示时长
     *
     * @param text          吐司文本
     * @return              返回吐司显示时长
     */
    protected int getToastDuration(CharSequence text) {
        // A positive value from setDuration wins; zero or negative falls back to length-based
        // timing. Example: with no duration set, 25 characters exceed 20 and give 3500, while
        // exactly 20 give 2000.
        if (mDuration > 0) {
            return mDuration;
        }
        return text.length() > 20 ? 3500 : 2000;
    }

    public TMToastStrategy setDuration(int duration) {
        mDuration = duration;
        return this;
    }

    public TMToastStrategy setTextBold(boolean textBold) {
        mTextBold = textBold;
        return this;
    }

    public TMToastStrategy setButtonText(CharSequence buttonText) {
        mButtonText = buttonText;
        return this;
    }

    public TMToastStrategy setTMToastClickListener(TMToastClickListener toastClickListener) {
        mTmToastClickListener = toastClickListener;
        return this;
    }
}
