/*
 * Shows an h5 link. start packs the URL and title into the Intent, and onCreate reads them back to
 * fill the title bar and load the WebView.
 */
package com.pelnelix.ventures.activity.popup.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.activity.popup.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 活动弹窗的 h5 链接页：标题栏（返回、标题）和加载链接的 WebView
 */
public class ActivityPopupWebActivity extends AppCompatActivity {

    /**
     * Extra keys shared by start and onCreate, so both must change together.
     */
    private static final String EXTRA_URL = "url";
    private static final String EXTRA_TITLE = "title";

    public static void start(Context context, String url, String title) {
        Intent intent = new Intent(context, ActivityPopupWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_TITLE, title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_popup_web);
        // The back button closes the page instead of stepping back through the WebView history.
        findViewById(R.id.popup_web_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
        ((TextView) findViewById(R.id.popup_web_title)).setText(getIntent().getStringExtra(EXTRA_TITLE));

        WebView webView = findViewById(R.id.popup_web_view);
        // Turns on scripts and DOM storage for the loaded page.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // 页面内的跳转留在本页
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
