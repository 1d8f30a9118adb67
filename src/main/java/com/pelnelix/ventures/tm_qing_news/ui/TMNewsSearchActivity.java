/*
 * A search page shell that reuses the title-list layout and sets the search title. The back button
 * closes the page after reporting the click to AutoTrackerAgent; nothing is loaded into the
 * layout's list here.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.tm_qing_news.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 搜索页：标题栏与返回
 */
public class TMNewsSearchActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.tm_qing_news_title_list);
        ((TextView) findViewById(R.id.tm_qing_news_title)).setText(R.string.tm_qing_news_search);
        findViewById(R.id.tm_qing_news_back).setOnClickListener(v -> {
            AutoTrackerAgent.onViewClick(v);
            finish();
        });
    }
}
