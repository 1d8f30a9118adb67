/*
 * Builds a container screen whose content is chosen from intent extras. It first reads url,
 * model_name, type and is_force_new_js, then merges up to three JSON extras into one object that
 * sets the title, the header visibility and the Bundle passed on. For type 1, url is a class name:
 * an Activity is started and this screen finishes, and any other class is hosted as a fragment.
 * For type 2, a web page is hosted, and AppUtil.isNewJS or the force flag picks which web fragment
 * to use. Any other type, or a failed type 1 lookup, shows ErrorFragment. Back presses go to the
 * hosted fragment first, and the fragmentation delegate gets the lifecycle calls and serves
 * ISupportActivity.
 */
package com.quavovik.tm_new_time.container;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sobey.tmkit.dev.track2.AutoTrackerAgent;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.tools.change_activity.BackPressListener;
import com.pelnelix.ventures.tools.change_activity.TitleChange;
import com.quavovik.tm_new_time.ErrorFragment;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.entrance.NewTimeBaseActivity;
import com.quavovik.tm_new_time.entrance.TMUCConstant;
import com.quavovik.tm_new_time.util.AppUtil;
import com.quavovik.tm_own_find.utils.StatusBarUtil;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import me.yokeyword.fragmentation.ExtraTransaction;
import me.yokeyword.fragmentation.ISupportActivity;
import me.yokeyword.fragmentation.SupportActivityDelegate;
import me.yokeyword.fragmentation.anim.FragmentAnimator;

public class TMWebContainerActivity extends NewTimeBaseActivity implements View.OnClickListener, TitleChange, ISupportActivity {

    /**
     * The page hosted in tm_web_container_fl. Both back paths ask it first, so after recreation it
     * must point at the restored instance.
     */
    private Fragment fragment;
    private static final String TAG = "TMWebContainerActivity";

    /**
     * Receives onCreate, onPostCreate and onDestroy from this activity and backs every
     * ISupportActivity method below.
     */
    private final SupportActivityDelegate mDelegate = new SupportActivityDelegate(this);

    /**
     * Cleared only when url names NewsMainFragment. From then on hideTitle leaves the header as it
     * is.
     */
    private boolean canHideTitleBar = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Applied before setContentView so the inflated layout picks up this theme.
        setTheme(com.quavovik.tm_own_find.R.style.BlueTheme);
        setContentView( R.layout.activity_tm_web_container);
        mDelegate.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        String url = "";
        String model_name = "";
        int type = 2;
        boolean is_force_new_js = false;
        // This JSON extra takes precedence over the plain extras, and its four keys are read with
        // no presence check.
        if (intent.hasExtra("multi_window_arguments")) {
            Gson gson = new Gson();
            JsonObject params = gson.fromJson(intent.getStringExtra("multi_window_arguments"), JsonObject.class);
            url = params.get("url").getAsString();
            model_name = params.get("model_name").getAsString();
            type = params.get("type").getAsInt();
            is_force_new_js = params.get("is_force_new_js").getAsBoolean();
        } else if (bundle != null) {
            url = bundle.getString("url", "");
            model_name = bundle.getString("model_name", "");
            type = bundle.getInt("type", 0);
            is_force_new_js = bundle.getBoolean("is_force_new_js", false);
        }
        // Later steps write title and param into the bundle, so an empty one stands in when the
        // intent had no extras.
        if (bundle == null) {
            bundle = new Bundle();
        }
        // Order matters because foreachJson lets later strings overwrite earlier keys:
        // androidParam beats param, which beats json_parameter.
        List<String> strings = new ArrayList<>();
        if (intent.hasExtra("json_parameter")) {
            strings.add(intent.getStringExtra("json_parameter"));
        }
        if (intent.hasExtra("param")) {
            strings.add(intent.getStringExtra("param"));
        }
        if (intent.hasExtra("androidParam")) {
            strings.add(intent.getStringExtra("androidParam"));
        }

        JsonObject mergedParams = foreachJson(strings);
        // Here the flag is read as a number, and only the value 1 hides the header.
        if (mergedParams.has("tmHideNavgation")) {
            if (mergedParams.get("tmHideNavgation").getAsInt() == 1) {
                hideTitle();
            }
        }
        if (mergedParams.has("id")) {
            bundle.putString("paramStr", mergedParams.get("id").getAsString());
        }
        // A merged title replaces model_name, so it reaches both the header text and the bundle.
        if (mergedParams.has("title")) {
            model_name = mergedParams.get("title").getAsString();
        }
        bundle.putString("title", model_name);
        // The merged object is stored under both keys so a fragment reading either one sees the
        // same data.
        bundle.putString("param", GsonUtil.gson.toJson(mergedParams));
        bundle.putString("json_parameter", GsonUtil.gson.toJson(mergedParams));


        TextView titleTv = findViewById(R.id.title_tv);
        titleTv.setText(model_name);
        StatusBarUtil.translucentStatusBar(this, true);
        if (1 == type) {//Android Native
            hideTitle();
            try {
                // The url must be a fully qualified class name. Any failure in this block is
                // caught below and leaves fragment null, so ErrorFragment is shown.
                Class targetClass = Class.forName(url);
                // The class is constructed once only to test its type, so it needs a public
                // no-argument constructor.
                boolean isActivity = targetClass.newInstance() instanceof Activity;
                if (isActivity) {
                    // This activity is not started directly. Instead, a static jumpToMyVotes on
                    // the statistics class is called with the stored user's mobile number.
                    if (url.contains("UserWatchingActivity")) {
                        String username = TMSharedPUtil.getTMUser(TMWebContainerActivity.this).getMobile();
                        Class statisticsClass = Class.forName("com.quavovik.statistics.StatisticsTM");
                        Method jumpToMyVotes = statisticsClass.getMethod("jumpToMyVotes", Context.class, String.class);
                        jumpToMyVotes.setAccessible(true);
                        jumpToMyVotes.invoke(null, TMWebContainerActivity.this, username);
                    } else {
                        Intent targetIntent = new Intent(TMWebContainerActivity.this, targetClass);
                        targetIntent.putExtras(bundle);
                        startActivity(targetIntent);
                    }
                    // The container closes because the target runs as its own screen.
                    finish();
                } else {
                    // Non-activity classes are hosted as fragments, with a back button flag and
                    // the chosen title in their arguments.
                    bundle.putBoolean(TMUCConstant.BundleParam.SHOW_BACK_BUTTON, true);
                    bundle.putString("title", model_name);
                    if (url.equals("com.pelnelix.ventures.tm_news.view.index.NewsMainFragment")) {
                        canHideTitleBar = false;
                    }
                    if (url.contains("org.jer.app.ui.DiscloseHomeFragment")) {
                        hideTitle();
                    }
                    if (url.contains("com.quavovik.tm_new_time.MainFragmentBurst")) {
                        hideTitle();
                    }
                    if (url.contains("YouzanMainFragment")) {
                        hideTitle();
                    }
                    if (url.equals("com.pelbelio.news.mobile.live_xm.video.ui.VideoNoLazyFragment")){
                        // The video module is set up through a static initModule call before its
                        // fragment is created.
                        Class videoUtilsClass = Class.forName("com.pelbelio.news.mobile.live_xm.video.utils.VideoUtils");
                        Method initModule = videoUtilsClass.getMethod("initModule", Context.class);
                        initModule.setAccessible(true);
                        initModule.invoke(null, getApplicationContext());
                    }
                    // The class is loaded by name here. Arguments are attached later, just before
                    // the commit.
                    fragment = Fragment.instantiate(TMWebContainerActivity.this, url);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else if (2 == type) {
            //H5
            hideTitle();
            // Relative paths are joined to the server base, so "news/list" becomes
            // TMServerConfig.BASE_URL + "news/list". Anything starting with http, including https,
            // is kept as is.
            if (!url.startsWith("http")) {
                url = TMServerConfig.BASE_URL + url;
            }
            if (AppUtil.isNewJS(url) || is_force_new_js) {
                // Only "param" gains urlStr and jsurl; "json_parameter" keeps the merged JSON
                // written above.
                mergedParams.addProperty("urlStr", url);
                mergedParams.addProperty("jsurl", url);
                bundle.putString("param", GsonUtil.gson.toJson(mergedParams));
                fragment = createWebContainerFragment(bundle);
            } else {
                // The older web fragment gets the address under load_url instead of inside the
                // JSON.
                bundle.putString("load_url", url);
                fragment = TMWebFragment.newInstance(bundle);
            }

        }
        if (fragment == null) {
            fragment = new ErrorFragment();
        }
        // 重建时系统已恢复页面：沿用它，不再叠加新的
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.tm_web_container_fl);
        // Returning here also skips setArguments, so the restored fragment keeps the arguments it
        // was saved with.
        if (restored != null) {
            fragment = restored;
            return;
        }
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // Arguments are set before the commit, while the fragment has not yet been added.
        fragment.setArguments(bundle);
        fragmentTransaction.add(R.id.tm_web_container_fl, fragment);
        fragmentTransaction.commit();
        fragment.setUserVisibleHint(true);
    }

    @Override
    public void onClick(View v) {
        AutoTrackerAgent.onViewClick(v);
        super.onClick(v);
        // The header back button follows the same rule as the system back key, except that it
        // finishes directly instead of calling super.onBackPressed.
        if (v.getId() == R.id.back_rl) {
            if (fragment != null && fragment instanceof BackPressListener) {
                boolean handled = ((BackPressListener) fragment).onBackPress();
                if (!handled) {
                    this.finish();
                }
            } else {
                this.finish();
            }
        }
    }


    @Override
    public void showTitle() {
        findViewById(R.id.header_ic).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTitle() {
        // Does nothing once canHideTitleBar is false.
        if (canHideTitleBar) {
            findViewById(R.id.header_ic).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onPostCreate(@Nullable Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mDelegate.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mDelegate.onDestroy();
    }

    @Override
    public SupportActivityDelegate getSupportDelegate() {
        return mDelegate;
    }

    /**
     * Perform some extra transactions.
     */
    @Override
    public ExtraTransaction extraTransaction() {
        return mDelegate.extraTransaction();
    }

    @Override
    public FragmentAnimator getFragmentAnimator() {
        return mDelegate.getFragmentAnimator();
    }

    @Override
    public void setFragmentAnimator(FragmentAnimator fragmentAnimator) {
        mDelegate.setFragmentAnimator(fragmentAnimator);
    }

    @Override
    public FragmentAnimator onCreateFragmentAnimator() {
        return mDelegate.onCreateFragmentAnimator();
    }

    @Override
    public void post(final Runnable runnable) {
        mDelegate.post(runnable);
    }

    @Override
    public void onBackPressed() {
        // Only an explicit true from onBackPress consumes the key; otherwise the default back
        // handling runs.
        if (fragment != null && fragment instanceof BackPressListener) {
            boolean handled = ((BackPressListener) fragment).onBackPress();
            if (handled) {
                return;
            }
        }
        super.onBackPressed();
    }


    @Override
    public void onBackPressedSupport() {
        mDelegate.onBackPressedSupport();
    }

    /**
     * Merges JSON object strings into one object, skipping empty strings and the literals "{}",
     * "[]" and "null". JsonObject.add replaces an existing key, so the later string wins:
     * {"id":"1","title":"A"} followed by {"title":"B"} gives {"id":"1","title":"B"}.
     */
    private JsonObject foreachJson(List<String> strings) {
        JsonObject jsonObject = new JsonObject();
        for (String s : strings) {
            if (TextUtils.isEmpty(s) || s.equals("{}") || s.equals("[]") || s.equals("null")) {
                continue;
            }
            JsonObject parsed = GsonUtil.gson.fromJson(s, JsonObject.class);
            Set<Map.Entry<String, JsonElement>> entrySet = parsed.entrySet();
            for (Map.Entry<String, JsonElement> stringJsonElementEntry : entrySet) {
                jsonObject.add(stringJsonElementEntry.getKey(), stringJsonElementEntry.getValue());
            }
        }
        return jsonObject;
    }

    /**
     * Protected hook for the new-JS web fragment, which a subclass can override to host a
     * different fragment with the same bundle.
     */
    protected Fragment createWebContainerFragment(Bundle bundle) {
        return TMWebContainerFragment.newInstance(bundle);
    }


}
