/*
 * Title-only page: a subclass constructor supplies the title, onCreate sets activity_uc_title_page
 * and writes that title into title_tv, and a click on back_rl finishes the activity.
 */
package com.pelnelix.ventures.usercenter.base;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.R;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;

/**
 * 只有标题栏（返回关闭页面）的页面；子类可把内容放进 R.id.uc_page_content
 */
public class UCTitlePageActivity extends UCBaseActivity {
    private final String title;

    /**
     * The system creates activities through a public no-argument constructor, so each concrete
     * subclass needs one that calls this with its title.
     */
    protected UCTitlePageActivity(String title) {
        this.title = title;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViewById here, and the base onPostCreate later finds
        // back_rl and title_tv in it.
        setContentView(R.layout.activity_uc_title_page);
        ((TextView) findViewById(R.id.title_tv)).setText(title);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        if (v.getId() == R.id.back_rl) {
            finish();
        }
    }
}
