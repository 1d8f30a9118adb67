/*
 * Builds the home screen: onViewCreated puts a TMMainHeadView for the saved site config into the
 * header container and starts the news list. The list subscription is kept in disposable. While
 * the view exists, the fragment listens to TMLoginManager, and every login or logout makes the
 * header reload its menu and points. onDestroyView undoes both steps.
 */
package com.pelnelix.ventures.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.ui.TMMainHeadView;
import com.pelnelix.ventures.tm_qing_news.ui.TagListActivity;
import com.pelnelix.ventures.tools.TMLoginManager;

import io.reactivex.disposables.Disposable;

/**
 * 首页：按站点配置的头部，下面是新闻列表；登录状态变化时头部重新取发布菜单并更新积分
 */
public class HomeFragment extends Fragment implements TMLoginManager.OnLoginListener {

    /**
     * Handle to the list loading returned by showNews; it is disposed together with the view.
     */
    private Disposable disposable;
    private TMMainHeadView headView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header must exist before the listener is registered below, because both login
        // callbacks call into it.
        headView = new TMMainHeadView(this);
        headView.addHeadView(AppConfiger.getInstance().getConfig(requireContext()), (FrameLayout) view.findViewById(R.id.home_header));
        disposable = TagListActivity.showNews(view.findViewById(R.id.home_list), null);
        TMLoginManager.registerLoginChangeListener(this);
    }

    @Override
    public void onLogin() {
        headView.loadMenu();
        headView.updatePoint();
    }

    @Override
    public void onLogout() {
        headView.loadMenu();
        headView.updatePoint();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps login callbacks from reaching a header whose view is gone.
        TMLoginManager.unregisterLoginChangeListener(this);
        disposable.dispose();
    }
}
