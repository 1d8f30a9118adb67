/*
 * Renders another user-center page layout that adds follow and fan counters and a settings button
 * to the collection and history entries. onViewCreated binds the widgets, registers for
 * ModifyMemberSuccessEvent and wires throttled click handlers; showView fills a four-column header
 * grid from the first header entry and a vertical list of the other function groups, then draws
 * member details. Member details are also redrawn when the fragment becomes visible after activity
 * creation and on each event, and the counters come from one response carrying four keys. Follow
 * and fan taps open a web container screen with a bundle built in goOuterChain.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jakewharton.rxbinding2.view.RxView;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.NumberUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterStyle4Fragment extends UserCenterStyleBaseFragment {
    private ImageView ucBackgroundIv;
    private RecyclerView rvFunction;
    private RecyclerView rvHeaderFunction;
    private NewFunctionAdapter functionAdapter;
    private NewFunctionChildAdapter headerFunctionChildAdapter;
    private TextView tvHeaderTitle;
    private LinearLayout llCollection;
    /**
     * Follow and fan entries; with their counters below they exist only in this layout and are
     * filled from the same response as collection and history.
     */
    private LinearLayout llHistory;
    private LinearLayout llFocus;
    private LinearLayout llFans;

    private TextView tvCollection;
    private TextView tvHistory;
    private TextView tvFocusCount;
    private TextView tvFansCount;

    private TextView tvSign;
    private TextView btnLogin;
    private ImageView ivAvatar;
    private ImageView btnSettings;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_4, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered first and released in onDestroyView; EventBus throws on a second
        // registration, so this pair must stay balanced whenever the view is recreated.
        EventBus.getDefault().register(this);
        initView(view);
        // False for login, avatar and settings: the first two choose login or personal data
        // themselves and settings opens without a login check; the rest send a logged-out user to
        // login.
        setListener(btnLogin, false);
        setListener(ivAvatar, false);
        setListener(tvSign, true);
        setListener(llCollection, true);
        setListener(llHistory, true);
        setListener(llFocus, true);
        setListener(llFans, true);
        setListener(btnSettings, false);
        // Runs last so every view field is bound before showView or showMemberInfo read it.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void showView() {
        // Unlike the other style, no header title is shown here; only the first header entry
        // supplies the background image and grid items, and with none the grid gets no adapter and
        // headerFunctionChildAdapter stays null.
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean headerFunctionBean = headerNewFunctionBeans.get(0);
            // One drawable for both placeholder and error keeps the background identical during
            // loading and after failure.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_3)
                    .placeholder(R.drawable.bg_user_center_style_3);
            Glide.with(Objects.requireNonNull(getContext())).load(UrlUtil.formatUrl(headerFunctionBean.getImg_src())).apply(options).into(ucBackgroundIv);
            headerFunctionChildAdapter = new NewFunctionChildAdapter(getContext(), this, headerFunctionBean.getData(), 21);
            // Four columns: 9 items lay out as rows of 4, 4 and 1; nested scrolling is off so the
            // page container does the scrolling.
            rvHeaderFunction.setLayoutManager(new GridLayoutManager(getContext(), 4));
            rvHeaderFunction.setNestedScrollingEnabled(false);
            rvHeaderFunction.setAdapter(headerFunctionChildAdapter);
        }
        // Always created, so refreshNoticeNumber can call it without a null check once showView
        // has run.
        functionAdapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        rvFunction.setLayoutManager(new LinearLayoutManager(getContext()));
        rvFunction.setNestedScrollingEnabled(false);
        rvFunction.setAdapter(functionAdapter);
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    @Override
    void refreshNoticeNumber() {
        // Null whenever showView found no header entries.
        if (headerFunctionChildAdapter != null) {
            headerFunctionChildAdapter.notifyDataSetChanged();
        }
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The isActivityCreated flag keeps an early visibility hint from reaching view fields that
        // are still null.
        if (isVisibleToUser && isActivityCreated) {
            showMemberInfo(tvSign, btnLogin, ivAvatar);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        showMemberInfo(tvSign, btnLogin, ivAvatar);
    }

    private void initView(View view) {
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        rvFunction = view.findViewById(R.id.rvFunction);
        rvHeaderFunction = view.findViewById(R.id.rvHeaderFunction);
        tvHeaderTitle = view.findViewById(R.id.tvHeaderTitle);
        llCollection = view.findViewById(R.id.llCollection);
        llHistory = view.findViewById(R.id.llHistory);
        llFocus = view.findViewById(R.id.llFocus);
        llFans = view.findViewById(R.id.llFans);
        tvCollection = view.findViewById(R.id.tvCollection);
        tvHistory = view.findViewById(R.id.tvHistory);
        tvFocusCount = view.findViewById(R.id.tvFocusCount);
        tvFansCount = view.findViewById(R.id.tvFansCount);

        tvSign = view.findViewById(R.id.tvSign);
        btnSettings = view.findViewById(R.id.btnSettings);
        btnLogin = view.findViewById(R.id.btnLogin);
        ivAvatar = view.findViewById(R.id.ivAvatar);
        // Tints the settings icon with a color resource; getActivity() must be non-null here,
        // which holds while onViewCreated runs.
        btnSettings.setColorFilter(getActivity().getResources().getColor(R.color.color_333333));
    }

    @SuppressLint("CheckResult")
    private void setListener(final View view, boolean verifyLogin) {
        // Only the first click per second gets through, so a quick double tap opens one screen;
        // the Disposable is discarded, hence the suppression.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Checked before dispatch so a logged-out tap on a guarded entry only opens
                    // login.
                    if (verifyLogin && !isLogin()) {
                        login();
                        return;
                    }
                    if (view.getId() == R.id.btnLogin || view.getId() == R.id.ivAvatar) {
                        if (isLogin()) {
                            personalData();
                        } else {
                            login();
                        }
                    } else if (view.getId() == R.id.btnSign) {
                        startActivity(new Intent(getActivity(), MemberSignInActivity.class));
                    } else if (view.getId() == R.id.llCollection) {
                        goToUserCollectionActivity();
                    } else if (view.getId() == R.id.llFocus) {
                        // The same label is passed as model name and title of the web screen.
                        goOuterChain(TMUCConstant.OuterChain.FOCUS, "关注");
                    } else if (view.getId() == R.id.llFans) {
                        goOuterChain(TMUCConstant.OuterChain.FANS, "粉丝");
                    } else if (view.getId() == R.id.llHistory) {
                        goToPcUserHistoryActivity();
                    } else if (view.getId() == R.id.btnSettings) {
                        startActivity(new Intent(getActivity(), SystemSettingsV2Activity.class));
                    }
                });
    }

    @Override
    protected void showMemberInfo(TextView signTv, TextView loginBtn, ImageView avatarIv) {

        super.showMemberInfo(signTv, loginBtn, avatarIv, () -> {
            if (isLogin()) {
                // One request fills all four counters; a null response leaves them unchanged.
                requestCollectionAndHistory(jsonObject -> {
                    if (jsonObject != null) {
                        tvCollection.setText(NumberUtil.formatNumber(jsonObject.get("starNum").getAsLong()));
                        tvHistory.setText(NumberUtil.formatNumber(jsonObject.get("footprintNum").getAsLong()));
                        // The key focus_count feeds the follow counter and follow_count feeds the
                        // fan counter, matching the two view names as they stand.
                        tvFocusCount.setText(NumberUtil.formatNumber(jsonObject.get("focus_count").getAsLong()));
                        tvFansCount.setText(NumberUtil.formatNumber(jsonObject.get("follow_count").getAsLong()));
                    }
                });
            } else {
                // Logged out: all four counters reset to zero so no stale figures remain.
                tvCollection.setText("0");
                tvFansCount.setText("0");
                tvFocusCount.setText("0");
                tvHistory.setText("0");
            }
        });
        // Runs after delegating to the base method, so this layout hides the sign label each time
        // member info is redrawn.
        signTv.setVisibility(View.GONE);
    }

    /**
     * Builds the extras the web container reads: the url, the label as both model_name and title,
     * type 2 and is_force_new_js set to true; the intent uses the inherited context field.
     */
    private void goOuterChain(String startActUrl, String modelName) {
        Bundle bundle = new Bundle();
        bundle.putString("url", startActUrl);
        bundle.putString("model_name", modelName);
        bundle.putString("title", modelName);
        bundle.putInt("type", 2);
        bundle.putBoolean("is_force_new_js", true);

        Intent intent = new Intent(context, TMWebContainerActivity.class);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
