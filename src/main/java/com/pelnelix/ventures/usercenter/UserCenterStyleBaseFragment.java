/*
 * The base class for user center page styles. onAttach gets the logged-in user model, and
 * onViewCreated loads the function groups into the header and other lists, then calls the
 * subclass's showView. Subclasses call showMemberInfo to fill the name, avatar and sign-in view.
 * When the user is logged in, that method also refreshes MemberInfo, runs the caller's callback
 * and loads notice counts. showNotices writes the counts onto the function items and calls
 * refreshNoticeNumber only after showView has run. Every network reply passes through the inner
 * Callback, which reduces it to a code-200 JsonObject or null and drops it once the fragment is no
 * longer added.
 */
package com.pelnelix.ventures.usercenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.api.callback.RxStringCallback;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.config.TMUCConstant;
import com.pelnelix.ventures.usercenter.server.TMLoginedUserAjaxModel;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.server.bean.NewFunctionBean;
import com.pelnelix.ventures.usercenter.server.impl.TMLoginedUserAjaxModelImpl;
import com.pelnelix.ventures.usercenter.utils.UrlUtil;
import com.pelnelix.ventures.usercenter.view.UserCollectionV2Activity;
import com.pelnelix.ventures.usercenter.view.setting.PersonalDataV2Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 用户中心页的共同部分：加载功能入口（头部一组与其他各组）后调用 showView，会员信息、
 * 收藏/足迹/关注/粉丝数、消息角标（数变化时调用 refreshNoticeNumber），以及登录与各入口的跳转
 */
public abstract class UserCenterStyleBaseFragment extends Fragment {

    public interface CountCallback {
        /** counts 为 null 表示请求失败 */
        void onCounts(JsonObject counts);
    }

    protected Context context;
    /**
     * Both lists are cleared before each reload, so a recreated view does not duplicate groups.
     * showNotices reads both lists.
     */
    protected final List<NewFunctionBean> headerNewFunctionBeans = new ArrayList<>();
    protected final List<NewFunctionBean> otherNewFunctionBeans = new ArrayList<>();
    /**
     * Exposed to subclasses; this class only sets it in onActivityCreated.
     */
    protected boolean isActivityCreated;
    /**
     * Becomes true after the first showView. Until then, notice counts are stored on the items
     * without calling refreshNoticeNumber.
     */
    private boolean viewShown;
    /**
     * Set in onAttach, so every request here needs the fragment attached first.
     */
    private TMLoginedUserAjaxModel model;

    abstract void showView();

    abstract void refreshNoticeNumber();

    protected abstract void showMemberInfo(TextView signTv, TextView loginBtn, ImageView avatarIv);

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
        model = TMLoginedUserAjaxModelImpl.getInstance(context);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        model.getUserCenterFunctions(new Callback() {
            @Override
            void onResult(JsonObject result) {
                // A failed or non-200 reply still clears both lists and calls showView, so the
                // page is built without function entries.
                JsonObject data = result == null ? null : result.getAsJsonObject("data");
                headerNewFunctionBeans.clear();
                otherNewFunctionBeans.clear();
                if (data != null) {
                    addFunctions(data.getAsJsonArray("header"), headerNewFunctionBeans);
                    addFunctions(data.getAsJsonArray("other"), otherNewFunctionBeans);
                }
                showView();
                viewShown = true;
            }
        });
    }

    private static void addFunctions(JsonArray groups, List<NewFunctionBean> into) {
        // Each array element becomes one NewFunctionBean group, in server order.
        for (JsonElement group : groups) {
            into.add(GsonUtil.gson.fromJson(group, NewFunctionBean.class));
        }
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        isActivityCreated = true;
    }

    public boolean isLogin() {
        // Login is judged only by a non-empty stored token.
        return !TMSharedPUtil.getTMToken(context).isEmpty();
    }

    public void login() {
        startActivity(new Intent(context, UserCenterActivity.class));
    }

    public void personalData() {
        startActivity(new Intent(context, PersonalDataV2Activity.class));
    }

    public void goToUserCollectionActivity() {
        startActivity(new Intent(context, UserCollectionV2Activity.class));
    }

    /**
     * 浏览足迹（H5 页面，经 <包名>.find.normal 打开）
     */
    public void goToPcUserHistoryActivity() {
        // An implicit intent whose action is built from the package name, so whichever activity
        // declares that action handles it. url, model_name and type are passed as extras.
        Intent intent = new Intent(context.getPackageName() + ".find.normal");
        intent.putExtra("url", TMUCConstant.OuterChain.HISTORY);
        intent.putExtra("model_name", "浏览足迹");
        intent.putExtra("type", 2);
        startActivity(intent);
    }

    /**
     * 按登录状态显示名字/登录按钮、头像与签到，登录时先刷新会员信息（积分等）；之后运行 callback 并刷新消息角标
     */
    protected void showMemberInfo(TextView signTv, TextView loginBtn, ImageView avatarIv, Runnable callback) {
        // When not logged in, the button, sign view and avatar are reset and the callback runs at
        // once.
        TMUser user = TMSharedPUtil.getTMUser(context);
        if (!isLogin()) {
            loginBtn.setText(R.string.uc_login_register);
            signTv.setVisibility(View.GONE);
            avatarIv.setImageResource(R.drawable.ic_uc_avatar);
            callback.run();
            // An empty array sets every item's count to 0, clearing badges left from an earlier
            // login.
            showNotices(new JsonArray());
            return;
        }
        loginBtn.setText(user.getMember_name());
        signTv.setVisibility(View.VISIBLE);
        Glide.with(this).load(UrlUtil.formatUrl(user.getHead_pic()))
                .apply(RequestOptions.circleCropTransform().placeholder(R.drawable.ic_uc_avatar).error(R.drawable.ic_uc_avatar))
                .into(avatarIv);
        // The callback runs when the member request ends, whether it succeeded or not, so it sees
        // refreshed MemberInfo only on success. Notice counts are requested after that.
        model.getMemberInfoNew(user.getMember_code(), new Callback() {
            @Override
            void onResult(JsonObject result) {
                if (result != null) {
                    MemberInfo.getInstance().parsingMessage(result.getAsJsonObject("data"));
                }
                callback.run();
                model.getNoticeCount(new Callback() {
                    @Override
                    void onResult(JsonObject notices) {
                        // A failed notice request leaves the previous counts as they were.
                        if (notices != null) {
                            showNotices(notices.getAsJsonArray("data"));
                        }
                    }
                });
            }
        });
    }

    /**
     * 把各类消息的未读数与角标样式设到对应入口上，有变化时刷新角标
     */
    private void showNotices(JsonArray notices) {
        boolean changed = false;
        // Merges both groups into a new list so they are handled in one pass; the two fields keep
        // their own contents.
        List<NewFunctionBean> groups = new ArrayList<>(headerNewFunctionBeans);
        groups.addAll(otherNewFunctionBeans);
        for (NewFunctionBean group : groups) {
            for (NewFunctionBean.FunctionItem item : group.getData()) {
                int num = 0;
                int style = 1;
                // Every notice is scanned, and if several share a key, the last one wins. An item
                // with notice_key 0 never matches, so it is reset to count 0 and style 1.
                for (JsonElement e : notices) {
                    JsonObject notice = e.getAsJsonObject();
                    if (item.getNotice_key() != 0 && notice.get("key").getAsInt() == item.getNotice_key()) {
                        num = notice.get("count").getAsInt();
                        style = notice.get("style").getAsInt();
                    }
                }
                // A change means a new count, or a new style while the count is positive. For
                // example, count 3 style 1 becoming 3 style 2 is a change, but 0 style 1 becoming
                // 0 style 2 is not.
                changed |= num != item.getNoticeNum() || num > 0 && style != item.getNoticeStyle();
                item.setNotice(num, style);
            }
        }
        // viewShown skips refreshes before showView has run, and isAdded skips them once the
        // fragment is removed.
        if (changed && viewShown && isAdded()) {
            refreshNoticeNumber();
        }
    }

    /**
     * 收藏、足迹、关注、粉丝数（需登录）
     */
    public void requestCollectionAndHistory(CountCallback callback) {
        model.getCollectionAndHistoryCount(new Callback() {
            @Override
            void onResult(JsonObject result) {
                // Passes on only the data object, or null when the request failed.
                callback.onCounts(result == null ? null : result.getAsJsonObject("data"));
            }
        });
    }

    /**
     * code 为 200 时交出整个应答，否则与失败一样交出 null；页面已移除时不再回调
     */
    private abstract class Callback extends RxStringCallback {
        abstract void onResult(JsonObject result);

        @Override
        public void onNext(Object tag, String response) {
            // A body that parses to null, lacks code or has another code is delivered as null, so
            // onResult needs one null check for every failure.
            JsonObject result = GsonUtil.gson.fromJson(response, JsonObject.class);
            deliver(result != null && result.has("code") && result.get("code").getAsInt() == 200 ? result : null);
        }

        @Override
        public void onError(Object tag, Throwable e) {
            deliver(null);
        }

        @Override
        public void onCancel(Object tag, Throwable e) {
            deliver(null);
        }

        private void deliver(JsonObject result) {
            // Replies that arrive after the fragment is removed are dropped, so onResult does not
            // run against a detached fragment.
            if (isAdded()) {
                onResult(result);
            }
        }
    }
}
