/*
 * Shows a web page in a fragment that inflates its own layout in onCreateView. After the view is
 * created, the hosting activity gets AndroidBug5497Workaround and a keyboard resize mode. initView
 * then takes the WebView from the layout and adds a FrameLayout to the activity content root. It
 * runs the base WebView and settings setup and loads loadUrl on the UI thread. Instances are made
 * through newInstance, which stores the given bundle as the fragment arguments.
 */
package com.quavovik.tm_new_time.entrance.frag;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.smtt.sdk.WebView;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.base.BaseWebContainerFragment;
import com.quavovik.tm_new_time.util.AndroidBug5497Workaround;

public class TmNewJsFragment extends BaseWebContainerFragment implements AnalyticsWebInterface.AnalyticsWebListener, TMLoginManager.OnLoginListener {

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_web_invoke_newjs_new, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The workaround is applied before the soft input mode is set, and both steps require the
        // context to be an Activity.
        AndroidBug5497Workaround.assistActivity((Activity) context);
        ((Activity) context).getWindow()
                .setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE |
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void initView(View view) {
        wvWebContainer = (WebView) view.findViewById(R.id.view_web_newjs);
        flVideoContainer = new FrameLayout(context);
        FrameLayout frameLayout = ((Activity) context).findViewById(android.R.id.content);
        // Each initView call adds one more FrameLayout to the activity's content root.
        frameLayout.addView(flVideoContainer);
        initWebView();
        initWebSettings();
        // Loading comes last, after the WebView and its settings are set up.
        startLoadUrl();
    }

    @Override
    protected void startLoadUrl() {
        ((Activity) context).runOnUiThread(() -> wvWebContainer.loadUrl(loadUrl));
    }


    /**
     * 创建fragment
     *
     * @param bundle 携带的包
     * @return 返回TmNewJsFragment实例
     */
    public static Fragment newInstance(Bundle bundle) {
        // The bundle is stored as the arguments as given, so a null bundle leaves the fragment
        // without arguments.
        Fragment fragment = new TmNewJsFragment();
        fragment.setArguments(bundle);
        return fragment;
    }
}
