/*
 * Shows three on/off preferences (push, image loading only on Wi-Fi, list video autoplay), seeding
 * each switch from stored values in onCreate and writing every toggle straight back through
 * TMSharedPUtil. Switch thumbs and tracks are tinted from the theme color, which must be parsed
 * before setSwitchColor runs because that method reads the inherited themeColor field.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.graphics.drawable.DrawableCompat;

import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.base.UCBaseActivity;

public class SystemSettingsActivity extends UCBaseActivity implements View.OnClickListener {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_system_settings);
        ((TextView) findViewById(R.id.title_tv)).setText("推送与网络设置");
        themeColor = Color.parseColor(TMSharedPUtil.getTMThemeColor(this));
        SwitchCompat pushSwitch = findViewById(R.id.push_sw);
        SwitchCompat onlyWifiSwitch = findViewById(R.id.onlyWiFiLoadImg);
        SwitchCompat listVideoAutoPlaySwitch = findViewById(R.id.listVideoAutoPlay);
        // Push defaults to on when nothing has been stored yet. Checked states are set before the
        // listeners are attached, so loading them does not trigger a save.
        pushSwitch.setChecked(TMSharedP.getBoolean(this, "tm_sp", "tm_push", true));
        onlyWifiSwitch.setChecked(TMSharedPUtil.getTMOnlyWiFiLoad(this));
        listVideoAutoPlaySwitch.setChecked(TMSharedPUtil.getTMListVideoAutoPlay(this));
        pushSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> TMSharedPUtil.saveTMPush(this, isChecked));
        onlyWifiSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> TMSharedPUtil.saveTMOnlyWiFiLoad(this, isChecked));
        listVideoAutoPlaySwitch.setOnCheckedChangeListener((buttonView, isChecked) -> TMSharedPUtil.saveTMListVideoAutoPlay(this, isChecked));

        setSwitchColor(pushSwitch);
        setSwitchColor(onlyWifiSwitch);
        setSwitchColor(listVideoAutoPlaySwitch);
    }


    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.back_rl) {
            finish();
        }
    }


    @Override
    protected void initTheme() {
        super.initTheme();
    }

    /**
     * The checked thumb uses the theme color and the unchecked thumb a light gray. The checked
     * track shifts the top byte by 0x4D using a signed int comparison: an opaque color such as
     * 0xFF2196F3 is negative, so it takes the addition branch and wraps to 0x4C2196F3, a
     * translucent track of the same hue.
     */
    private void setSwitchColor(SwitchCompat switchCompat) {
        DrawableCompat.setTintList(switchCompat.getThumbDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{themeColor, 0xfff1f1f1}));
        int color;
        if (themeColor > 0x4D000000) {
            color = themeColor - 0x4D000000;
        } else {
            color = themeColor + 0x4D000000;
        }
        DrawableCompat.setTintList(switchCompat.getTrackDrawable(), new ColorStateList(new int[][]{new int[]{android.R.attr.state_checked}, new int[]{}}, new int[]{color, 0x4D2F2F2F}));
    }

}
