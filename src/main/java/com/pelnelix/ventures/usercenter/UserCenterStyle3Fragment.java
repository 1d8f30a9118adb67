/*
 * Renders one user-center page layout: it inflates its own layout, binds the widgets, wires
 * throttled click handlers and, in showView, builds a four-column header grid from the first
 * header function entry plus a vertical list of the other function groups. Member details are
 * redrawn from three triggers: showView, the fragment becoming visible once its activity is
 * created, and a ModifyMemberSuccessEvent delivered on the main thread. EventBus registration in
 * onViewCreated is paired with unregistration in onDestroyView, so events only reach a fragment
 * that has a live view.
 */
package com.pelnelix.ventures.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.utils.NumberUtil;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionAdapter;
import com.pelnelix.ventures.usercenter.view.adapter.NewFunctionChildAdapter;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.Objects;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class UserCenterStyle3Fragment extends UserCenterStyleBaseFragment {
    private ImageView ucBackgroundIv;
    private RecyclerView functionRv;
    private RecyclerView headerFunctionRv;
    private NewFunctionAdapter functionAdapter;
    private NewFunctionChildAdapter headerFunctionChildAdapter;
    private TextView headerTitleTv;
    private TextView tvPoints;
    private LinearLayout collectionLl;
    private LinearLayout historyLl;
    private TextView tvCollection;
    private TextView tvHistory;
    private TextView signTv;
    private TextView loginBtn;
    private ImageView avatarIv;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_user_center_style_3, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // Registered first and released in onDestroyView; registering again without that release
        // makes EventBus throw, so the pair must stay balanced across view recreation.
        EventBus.getDefault().register(this);
        initView(view);
        // The login button and avatar pass false because their own branch picks between login and
        // the personal data screen; sign-in, collection and history pass true so a logged-out tap
        // goes to login first.
        setListener(loginBtn, false);
        setListener(avatarIv, false);
        setListener(view.findViewById(R.id.btnSign), true);
        setListener(collectionLl, true);
        setListener(historyLl, true);
        // Called last, after every view field is bound and each listener set, because showView and
        // showMemberInfo read those fields.
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    void showView() {
        // With no header entries the background keeps its layout default, the header grid gets no
        // adapter and headerFunctionChildAdapter stays null; only index 0 of the header list is
        // ever used.
        if (!headerNewFunctionBeans.isEmpty()) {
            NewFunctionBean headerFunctionBean = headerNewFunctionBeans.get(0);
            // An empty or null title hides the header title row instead of leaving a blank line.
            if (TextUtils.isEmpty(headerFunctionBean.getTitle())) {
                headerTitleTv.setVisibility(View.GONE);
            } else {
                headerTitleTv.setVisibility(View.VISIBLE);
                headerTitleTv.setText(headerFunctionBean.getTitle());
            }

            // The same drawable serves as placeholder and error image, so the background looks the
            // same while loading and after a failed load.
            RequestOptions options = new RequestOptions()
                    .error(R.drawable.bg_user_center_style_3)
                    .placeholder(R.drawable.bg_user_center_style_3);
            // requireNonNull makes a detached fragment, which has no context, fail here with a
            // NullPointerException rather than inside Glide.
            Glide.with(Objects.requireNonNull(getContext())).load(UrlUtil.formatUrl(headerFunctionBean.getImg_src())).apply(options).into(ucBackgroundIv);
            headerFunctionChildAdapter = new NewFunctionChildAdapter(getContext(), this, headerFunctionBean.getData(), 21);
            // Four columns, so for example 6 header items fill one full row of 4 and a second row
            // of 2.
            headerFunctionRv.setLayoutManager(new GridLayoutManager(getContext(), 4));
            // With nested scrolling off, the enclosing scroll container moves the grid along with
            // the page instead of the grid scrolling on its own.
            headerFunctionRv.setNestedScrollingEnabled(false);
            headerFunctionRv.setAdapter(headerFunctionChildAdapter);
        }
        // Built even when the list of other groups is empty, so refreshNoticeNumber can rely on it
        // once showView has run.
        functionAdapter = new NewFunctionAdapter(getContext(), this, otherNewFunctionBeans, 1);
        functionRv.setLayoutManager(new LinearLayoutManager(getContext()));
        functionRv.setNestedScrollingEnabled(false);
        functionRv.setAdapter(functionAdapter);
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    @Override
    void refreshNoticeNumber() {
        // Null when showView saw no header entries; functionAdapter below has no such check and
        // needs showView to have run first.
        if (headerFunctionChildAdapter != null) {
            headerFunctionChildAdapter.notifyDataSetChanged();
        }
        functionAdapter.notifyDataSetChanged();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // isActivityCreated stops this from touching the view fields when the hint arrives before
        // the view exists, since setUserVisibleHint can be called before onCreateView.
        if (isVisibleToUser && isActivityCreated) {
            showMemberInfo(signTv, loginBtn, avatarIv);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refreshMemberInfo(ModifyMemberSuccessEvent event) {
        showMemberInfo(signTv, loginBtn, avatarIv);
    }

    private void initView(View view) {
        ucBackgroundIv = view.findViewById(R.id.uc_background_iv);
        functionRv = view.findViewById(R.id.rvFunction);
        headerFunctionRv = view.findViewById(R.id.rvHeaderFunction);
        headerTitleTv = view.findViewById(R.id.tvHeaderTitle);
        tvPoints = view.findViewById(R.id.points_tv);
        collectionLl = view.findViewById(R.id.llCollection);
        historyLl = view.findViewById(R.id.llHistory);
        tvCollection = view.findViewById(R.id.tvCollection);
        tvHistory = view.findViewById(R.id.tvHistory);
        signTv = view.findViewById(R.id.tvSign);
        loginBtn = view.findViewById(R.id.btnLogin);
        avatarIv = view.findViewById(R.id.ivAvatar);
    }

    @SuppressLint("CheckResult")
    private void setListener(final View view, boolean verifyLogin) {
        // throttleFirst passes only the first click in each one-second window: taps at 0 ms, 400
        // ms and 1200 ms run the handler twice, at 0 and 1200 ms. The returned subscription is not
        // kept, hence the CheckResult suppression.
        RxView.clicks(view)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .subscribe(o -> {
                    // Guard for login-only entries; it returns before the id dispatch so no
                    // protected screen opens for a logged-out user.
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
                    } else if (view.getId() == R.id.llHistory) {
                        goToPcUserHistoryActivity();
                    }
                });
    }

    @Override
    protected void showMemberInfo(TextView signTv, TextView loginBtn, ImageView avatarIv) {

        // The lambda is handed to the base method along with the three views; it updates points
        // and the two counters from the current login state.
        super.showMemberInfo(signTv, loginBtn, avatarIv, () -> {
            if (isLogin()) {
                tvPoints.setVisibility(View.VISIBLE);
                // Points come from the shared MemberInfo singleton, not from the network response
                // below.
                tvPoints.setText(String.valueOf(MemberInfo.getInstance().getPoint()));
                //请求收藏浏览数量
                requestCollectionAndHistory(jsonObject -> {
                    // A null response leaves the counters showing whatever they held before.
                    if (jsonObject != null) {
                        tvCollection.setText(NumberUtil.formatNumber(jsonObject.get("starNum").getAsLong()));
                        tvHistory.setText(NumberUtil.formatNumber(jsonObject.get("footprintNum").getAsLong()));
                    }
                });
            } else {
                // Logged out: counters reset to zero and points hidden, so a previous user's
                // numbers do not linger after logout.
                tvCollection.setText("0");
                tvHistory.setText("0");
                tvPoints.setVisibility(View.GONE);
            }
        });
    }
}
