/*
 * Creates its WebView in code rather than from a layout and loads the "load_url" argument. When
 * back is pressed, it steps back through the page history first.
 */
package com.pelnelix.ventures.base;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.tencent.smtt.sdk.WebView;
import com.tencent.smtt.sdk.WebViewClient;

/**
 * 普通网页容器：加载参数 "load_url"，页内链接在本页打开，返回键先在网页内后退
 */
public class TMWebFragment extends TMFragment implements BackPressListener {

    private WebView webView;

    /**
     * Without arguments nothing is loaded; a Bundle that lacks "load_url" loads an empty URL.
     */
    public static Fragment newInstance(Bundle bundle) {
        Fragment fragment = new TMWebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        webView = new WebView(inflater.getContext());
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        if (getArguments() != null) {
            webView.loadUrl(getArguments().getString("load_url", ""));
        }
        return webView;
    }

    @Override
    public boolean onBackPress() {
        // Returns true after going back one page, and false when there is no history or no view.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebView; nulling the field makes onBackPress return false from then on.
        webView.destroy();
        webView = null;
    }
}
