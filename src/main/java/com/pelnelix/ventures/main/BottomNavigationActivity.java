/*
 * Main screen. On creation it registers for tab bar show and hide events and saves a default site
 * config if none exists. It then starts the forbidden-access check, requests the popup list and
 * shows the floating window. Finally it loads the home config and opens the first tab whether that
 * request succeeds or fails. Tabs are created lazily into one array and switched by hiding every
 * tab and then showing one.
 */
package com.pelnelix.ventures.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Messenger;
import android.view.View;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.activity.popup.ActivityFloatWindowHelper;
import com.pelnelix.ventures.activity.popup.ActivityPopupLoader;
import com.pelnelix.ventures.api.TMHttp;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.share.event.TablayoutEvent;
import com.pelnelix.ventures.tianmagongchang.app.GetForbiddenService;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.network.Api;
import com.pelnelix.ventures.tools.change_activity.TablayoutChange;
import com.pelnelix.ventures.usercenter.UserCenterStyle3Fragment;
import com.pelnelix.ventures.usercenter.UserCenterStyle4Fragment;
import com.quavovik.tm_new_time.nmentry.MainFragment;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashMap;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * 启动页：访问控制检查、活动弹窗、悬浮窗，以及首页 / 发现 / 我的 三个标签
 */
public class BottomNavigationActivity extends AppCompatActivity implements TablayoutChange {

    /**
     * Site code that is written only into the first default TMBaseConfig.
     */
    private static final String SITE_CODE = "tm_site";
    private TabLayout tabLayout;
    /**
     * Index equals tab position: 0 is home, 1 is MainFragment, 2 is the user center. Each slot
     * stays null until that tab is first shown.
     */
    private final Fragment[] fragments = new Fragment[3];
    private Disposable disposable;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bottom_navigation);
        tabLayout = findViewById(R.id.main_tabs);
        // Paired with the unregister in onDestroy; without it, TablayoutEvent would never reach
        // this Activity.
        EventBus.getDefault().register(this);
        // Only when nothing is saved does this store the current BASE_URL, which may already be
        // the saved domain applied by TMApplication.
        if (TMSharedPUtil.getTMBaseConfig(this) == null) {
            TMSharedPUtil.saveTMBaseConfig(this, new TMBaseConfig(TMServerConfig.BASE_URL, SITE_CODE));
        }
        checkForbidden();
        loadPopups();
        ActivityFloatWindowHelper.getInstance().init(this);
        ActivityFloatWindowHelper.getInstance().show(this);
        // No tab is shown here; the first showTab(0) comes from loadHomeConfig, not from selecting
        // a tab.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                showTab(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        loadHomeConfig();
    }

    /**
     * 首页配置：头部样式、我的页样式等，取到（或失败）后打开首页
     */
    private void loadHomeConfig() {
        // Both outcomes show tab 0 on the main thread. On failure AppConfiger is not updated, so
        // createTab later reads whatever config it already holds.
        disposable = Api.getInstance().service.getHomeConfig()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(appConfig -> {
                    if (appConfig.config != null) {
                        AppConfiger.getInstance().setConfig(this, appConfig.config);
                    }
                    showTab(0);
                }, e -> showTab(0));
    }

    @Override
    protected void onDestroy() {
        // disposable is assigned in onCreate, so it is set here. Disposing it drops a pending
        // config reply.
        disposable.dispose();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 访问控制：forbidden_do 非 0 时提示后关闭应用
     */
    private void checkForbidden() {
        Messenger messenger = new Messenger(new Handler(Looper.getMainLooper(), msg -> {
            // Only a message with what 1 and a non-zero arg1 shows the dialog, and msg.obj becomes
            // its text. The dialog cannot be cancelled, and its only button calls finishAffinity,
            // which closes this task's activities.
            if (msg.what == 1 && msg.arg1 != 0) {
                new AlertDialog.Builder(this)
                        .setMessage(String.valueOf(msg.obj))
                        .setCancelable(false)
                        .setPositiveButton(R.string.main_forbidden_ok, (dialog, which) -> finishAffinity())
                        .show();
            }
            return true;
        }));
        startService(new Intent(this, GetForbiddenService.class).putExtra("forbiddenMessenger", messenger));
    }

    private void loadPopups() {
        TMHttp.DEFAULT.get(this, "api/popups", new HashMap<>(), new RxStringCallback() {
            @Override
            public void onNext(Object tag, String response) {
                // The raw reply is saved before show is called. Errors and cancellations are
                // ignored, so no popup appears when the request fails.
                ActivityPopupLoader.getInstance().savePopupList(BottomNavigationActivity.this, response);
                ActivityPopupLoader.getInstance().show(BottomNavigationActivity.this);
            }

            @Override
            public void onError(Object tag, Throwable e) {
            }

            @Override
            public void onCancel(Object tag, Throwable e) {
            }
        });
    }

    /**
     * 显示一个标签页，隐藏其余的；页面经 setUserVisibleHint 得知自己可见与否（再次可见时刷新）
     */
    private void showTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Every existing tab is hidden and told it is not visible before the target tab is
        // handled.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                transaction.hide(fragment);
                fragment.setUserVisibleHint(false);
            }
        }
        // A newly added tab gets no setUserVisibleHint(true); only a tab shown again gets the
        // hint, which is when it refreshes.
        if (fragments[position] == null) {
            fragments[position] = createTab(position);
            transaction.add(R.id.main_container, fragments[position]);
        } else {
            transaction.show(fragments[position]);
            fragments[position].setUserVisibleHint(true);
        }
        // commitNow applies the change at once. Allowing state loss lets it run even after the
        // state has been saved, for example when the config reply arrives late.
        transaction.commitNowAllowingStateLoss();
    }

    private Fragment createTab(int position) {
        if (position == 0) {
            return new HomeFragment();
        }
        if (position == 1) {
            return new MainFragment();
        }
        // Reads userCenterStyle at the moment the tab is first created. Example: 4 gives
        // UserCenterStyle4Fragment, and 3 or any other value gives UserCenterStyle3Fragment.
        return AppConfiger.getInstance().getConfig(this).userCenterStyle == 4 ? new UserCenterStyle4Fragment() : new UserCenterStyle3Fragment();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onTablayoutEvent(TablayoutEvent event) {
        if (event.isHide()) {
            hideTablayout();
        } else {
            showTablayout();
        }
    }

    @Override
    public void showTablayout() {
        tabLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideTablayout() {
        // GONE frees the bar's space for the content, unlike INVISIBLE.
        tabLayout.setVisibility(View.GONE);
    }
}
