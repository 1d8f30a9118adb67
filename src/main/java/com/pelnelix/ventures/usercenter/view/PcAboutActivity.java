/*
 * About page: builds the title page, inflates layout_pc_about into uc_page_content, and shows the
 * Android entry unless the starting intent sets showAndroid to false.
 */
package com.pelnelix.ventures.usercenter.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCTitlePageActivity;

/**
 * 关于：应用名与版本；extra "showAndroid" 为 true 时显示 Android 版入口
 */
public class PcAboutActivity extends UCTitlePageActivity {

    public PcAboutActivity() {
        super("关于");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With a root and no attach flag, inflate attaches the layout to uc_page_content and
        // returns that container, so the lookup below searches inside it.
        View about = LayoutInflater.from(this).inflate(R.layout.layout_pc_about, (ViewGroup) findViewById(R.id.uc_page_content));
        about.findViewById(R.id.tv_about_android).setVisibility(
                getIntent().getBooleanExtra("showAndroid", true) ? View.VISIBLE : View.GONE);
    }
}
