/*
 * Shows one collection entry in a WebView added under uc_page_content, with JavaScript and DOM
 * storage turned on; the address comes from the paramStr extra.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 打开一条收藏的网页：extra "paramStr" 为 http(s) 地址或 file:///android_asset/pages/ 下的页面
 */
public class PcUserCollectionWebActivity extends UCTitlePageActivity {

    public PcUserCollectionWebActivity() {
        super("我的收藏");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        WebView webView = new WebView(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        ((ViewGroup) findViewById(R.id.uc_page_content)).addView(webView);
        webView.loadUrl(getIntent().getStringExtra("paramStr"));
    }
}
