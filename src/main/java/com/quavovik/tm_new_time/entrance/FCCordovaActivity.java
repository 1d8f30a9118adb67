/*
 * Hosts one page in user_center_ll, chosen by the multi_window_arguments extra. For type 1, url is
 * a fragment class name; for type 2, a TMWebFragment loads url. A non-empty json_parameter can
 * replace url through urlStr and decides whether the header is shown; without it the header stays
 * hidden. After recreation no new page is added, and the restored fragment is picked up instead.
 * The system back key asks the fragment first when it is a BackPressListener, while the header
 * back button just finishes.
 */
package com.quavovik.tm_new_time.entrance;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.util.StatusBarUtilA;

public class FCCordovaActivity extends NewTimeBaseActivity implements View.OnClickListener, TitleChange {
    private Fragment fragment;
    private static final String TAG = "FCCordovaActivity";
    private String url = "";
    private String model_name;
    /**
     * Stays 2 when multi_window_arguments is absent, so the page is then a web page.
     */
    private int type = 2;

    private Gson gson = new Gson();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fc_cordova_fragment);
        // Hidden by default, and only a non-empty json_parameter can show the header.
        hideTitle();
        Intent intent = getIntent();
        // All three keys are read with no presence check.
        if (intent.hasExtra("multi_window_arguments")) {
            JsonObject params = gson.fromJson(intent.getStringExtra("multi_window_arguments"), JsonObject.class);
            url = params.get("url").getAsString();
            model_name = params.get("model_name").getAsString();
            type = params.get("type").getAsInt();
        }
        String jsonParameter = intent.getStringExtra("json_parameter");
        if (!TextUtils.isEmpty(jsonParameter)) {
            JsonObject obj = gson.fromJson(jsonParameter, JsonObject.class);
            // urlStr overrides the url from multi_window_arguments. A relative path gets the
            // server base prefix, so "a/b" becomes TMServerConfig.BASE_URL + "a/b", while an http
            // or https address is used as is.
            if (obj.has("urlStr")) {
                String urlStr = obj.get("urlStr").getAsString();
                if (urlStr.startsWith("http")) {
                    url = urlStr;
                } else {
                    url = TMServerConfig.BASE_URL + urlStr;
                }
            }
            // Without this key the header is shown; with it, a true value hides the header and
            // false shows it.
            if (obj.has("tmHideNavgation")) {
                boolean hide = obj.get("tmHideNavgation").getAsBoolean();
                if (hide) {
                    hideTitle();
                } else {
                    showTitle();
                }
            } else {
                showTitle();
            }
        }

        // A rebuild skips both type branches, and fragment stays null only if nothing sits in
        // user_center_ll.
        if (savedInstanceState != null) {
            // 重建时系统已恢复页面：沿用它，不再叠加新的
            fragment = getSupportFragmentManager().findFragmentById(R.id.user_center_ll);
        } else if (1 == type) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, true);
            bundle.putString("title", model_name);
            // The header is hidden for this one class regardless of json_parameter.
            if (url.equals("org.jer.app.ui.DiscloseHomeFragment")) {
                LinearLayout linearLayout = findViewById(R.id.header_ic);
                linearLayout.setVisibility(View.GONE);
            }
            try {
                fragment = Fragment.instantiate(this, url);
                Log.d(TAG, "onCreate: " + fragment);
                if (fragment != null) {
                    fragment.setArguments(bundle);
                    fragmentTransaction.add(R.id.user_center_ll, fragment);
                    fragmentTransaction.commit();
                    fragment.setUserVisibleHint(true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                finish();
                return;
            }
        } else if (2 == type) {
            // Only load_url is passed; unlike type 1, there is no title or back-button flag.
            Bundle bundle = new Bundle();
            bundle.putString("load_url", url);
            fragment = TMWebFragment.newInstance(bundle);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.user_center_ll, fragment).commit();
        }
        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(model_name);
        StatusBarUtilA.translucentStatusBar(this, true);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        // Closes without consulting the fragment, unlike onBackPressed.
        if (v.getId() == R.id.back_rl) {
            this.finish();
        }
    }

    @Override
    protected void initTheme() {
        super.initTheme();
    }

    @Override
    public void showTitle() {
        findViewById(R.id.header_ic).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        findViewById(R.id.header_ic).setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // The instanceof test also rules out a null fragment, and only an explicit true from
        // onBackPress stops the default back action.
        if (fragment instanceof BackPressListener) {
            boolean handled = ((BackPressListener) fragment).onBackPress();
            if (handled) {
                return;
            }
        }
        super.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }
}
