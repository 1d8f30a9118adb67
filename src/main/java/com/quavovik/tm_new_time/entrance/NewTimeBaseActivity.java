/*
 * Base activity for web-container pages; it colours the title bar from stored theme settings once
 * the subclass has built its views. The header gets the stored title-bar bitmap, or the theme
 * colour when there is none. The title and back texts get the title text colour, and clicks on the
 * back area go to onClick, which subclasses override.
 */
package com.quavovik.tm_new_time.entrance;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.quavovik.tm_new_time.R;

/**
 * 网页容器类页面的基类：标题栏（header_ic、title_tv、back_rl）按主题着色，返回按钮点按交给 onClick
 */
public class NewTimeBaseActivity extends AppCompatActivity implements View.OnClickListener {

    protected int themeColor;

    /** 子类的 onCreate 完成后再处理主题 */
    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Runs after super.onPostCreate, when the subclass's content view exists; themeColor reads
        // 0 before this point.
        initTheme();
    }

    protected void initTheme() {
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        int titleTextColor = Color.parseColor(TMSharedPUtil.getTMTitleTextColor(this));
        View header = findViewById(R.id.header_ic);
        // Each view is optional, so a layout without a title bar still works with this base.
        if (header != null) {
            Bitmap titleBar = TMSharedPUtil.getTMTitleBarColor(this);
            if (titleBar != null) {
                header.setBackground(new BitmapDrawable(getResources(), titleBar));
            } else {
                header.setBackgroundColor(themeColor);
            }
        }
        TextView titleTv = findViewById(R.id.title_tv);
        if (titleTv != null) {
            titleTv.setTextColor(titleTextColor);
        }
        TextView backTv = findViewById(R.id.back_tv);
        if (backTv != null) {
            backTv.setTextColor(titleTextColor);
        }
        View back = findViewById(R.id.back_rl);
        if (back != null) {
            back.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
    }
}
