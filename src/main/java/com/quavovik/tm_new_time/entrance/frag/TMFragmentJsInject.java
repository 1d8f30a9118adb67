/*
 * Shows a web page in a fragment whose layout adds a themed title bar with a back control.
 * initView builds the title bar first, then takes the WebView from the layout and attaches a new
 * FrameLayout to the activity's content root as flVideoContainer. It then runs the base class's
 * WebView and settings setup and loads loadUrl on the UI thread. initTitleBar colours the bar, the
 * status spacer, the title and the back controls from values read through TMSharedPUtil. The back
 * control steps back through the WebView history and hides itself once no earlier page is
 * reported.
 */
package com.quavovik.tm_new_time.entrance.frag;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.util.StatusBarUtilA;

public class TMFragmentJsInject extends BaseWebContainerFragment {

    private static final String TAG = "TMFragmentJsInject";

    @Override
    protected int getContentViewId() {
        return R.layout.fragment_js_inject;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // After the base setup, the window is set to resize when the soft keyboard shows and to
        // start with the keyboard hidden; context is cast to Activity, so the fragment must be
        // hosted by an Activity.
        super.onViewCreated(view, savedInstanceState);
        ((Activity) context).getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    public void initView(View view) {
        initTitleBar(view);
        icWebContainer = view.findViewById(R.id.icInject);
        flVideoContainer = new FrameLayout(context);
        wvWebContainer = (WebView) view.findViewById(R.id.wvJsInject);
        FrameLayout frameLayout = ((Activity) context).findViewById(android.R.id.content);
        // The FrameLayout goes into the activity's android.R.id.content root, not into this
        // fragment's layout, and every initView call adds one more child there.
        frameLayout.addView(flVideoContainer);
        // Order matters: wvWebContainer is assigned before the two setup calls, and startLoadUrl
        // runs last so the page loads into a configured WebView.
        initWebView();
        initWebSettings();
        startLoadUrl();
    }

    /**
     * The load is posted to the UI thread, so this may be called from any thread; loadUrl is read
     * when the runnable runs, not when it is posted.
     */
    @Override
    protected void startLoadUrl() {
        ((Activity) context).runOnUiThread(() -> wvWebContainer.loadUrl(loadUrl));
    }

    @Override
    public void initTitleBar(View view) {
        StatusBarUtilA.translucentStatusBar(((Activity) context), true);
        // Color.parseColor throws IllegalArgumentException for a stored string that is not a valid
        // colour.
        int themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(context));
        LinearLayout titleBarLayout = view.findViewById(R.id.base_header_rl_inject);
        if (titleBarLayout != null) {
            // A stored title-bar bitmap takes priority over the theme colour.
            if (TMSharedPUtil.getTMTitleBarColor(context) != null) {
                titleBarLayout.setBackground(new BitmapDrawable(getResources(), TMSharedPUtil.getTMTitleBarColor(context)));
            } else {
                titleBarLayout.setBackgroundColor(themeColor);
            }
        }
        //适配沉浸式
        try {
            View statusView = view.findViewById(R.id.base_status_ll_inject);
            ViewGroup.LayoutParams statusParams = statusView.getLayoutParams();
            // The spacer is sized to the status bar height; the try block keeps a missing spacer
            // view from stopping the rest of the title bar setup.
            statusParams.height = getStatusBarHeightOld();
            statusView.setLayoutParams(statusParams);
        } catch (Exception e) {
            e.printStackTrace();
        }
        TextView tvTitle = view.findViewById(R.id.tvInjectTitle);
        rlWebContainerBack = (RelativeLayout) view.findViewById(R.id.rlInjectBack);
        if (tvTitle != null) {
            tvTitle.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
            // Title choice: a non-empty "title" argument first, then the title field, otherwise
            // empty text. For example, a "title" argument of "News" is shown even when the field
            // is also set.
            if (getArguments() != null && !TextUtils.isEmpty(getArguments().getString("title"))) {
                tvTitle.setText(getArguments().getString("title"));
            } else {
                if (!TextUtils.isEmpty(title)) {
                    tvTitle.setText(title);
                } else {
                    tvTitle.setText("");
                }
            }
        }
        // rlWebContainerBack is used without a null check, so the layout must contain
        // rlInjectBack.
        rlWebContainerBack.setOnClickListener((View v) -> {
            AutoTrackerAgent.onViewClick(v);
            /* 设置返回栈 */
            if (wvWebContainer != null) {
                // Each click goes back one page; if the history then reports no earlier page, the
                // back control is hidden.
                if (wvWebContainer.canGoBack()) {
                    wvWebContainer.goBack();
                    if (!(wvWebContainer.canGoBack())) {
                        rlWebContainerBack.setVisibility(View.GONE);
                    }
                }
            }
        });

        ImageView backIv = view.findViewById(R.id.ivInjectBack);
        if (backIv != null) {
            backIv.setColorFilter(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        }

        TextView backTv = view.findViewById(R.id.tvInjectBack);
        if (backTv != null) {
            backTv.setTextColor(Color.parseColor(TMSharedPUtil.getTMTitleTextColor(context)));
        }
    }
}
