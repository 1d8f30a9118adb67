/*
 * Shows at most one campaign popup per call, chosen from a JSON response cached in the
 * "tm_activity_popup" preferences file. show() parses the cached list and keeps the entries for
 * the requested position. It then picks one, either in rotation after the last shown id or at
 * random. Next it checks that entry's end time, status, never-remind flag and show_type limit
 * against per-id counters kept in the same preferences. When the entry passes, the counters are
 * updated and createActivityPopup builds the dialog, whose default click handler opens login, an
 * H5 page or a new-JS page; savePopupList must have stored a list before show() has anything to
 * show.
 */
package com.pelnelix.ventures.activity.popup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupGeneric;
import com.pelnelix.ventures.activity.popup.inf.ActivityPopupClickListener;
import com.pelnelix.ventures.activity.popup.ui.ActivityPopupWebActivity;
import com.pelnelix.ventures.activity.popup.utils.CalendarUtil;
import com.pelnelix.ventures.activity.popup.utils.UrlUtil;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ActivityPopupLoader {

    public static ActivityPopupLoader getInstance(){
        return ActivityPopupInstance.instance;
    }

    /**
     * Lazily created singleton: this holder class is loaded, and the instance built, on the first
     * getInstance() call.
     */
    private static class ActivityPopupInstance{
        private static final ActivityPopupLoader instance = new ActivityPopupLoader();
    }

    /**
     * 缓存弹窗列表
     */
    public void savePopupList(Context context, String list) {
        // The response string is stored unparsed and show() parses it again on every call, so
        // anything stored here must be JSON that show() can read.
        SharedPreferences.Editor editor = TMSharedP.getEditor(context, "tm_activity_popup");
        editor.putString("tm_activity_popup_list", list);
        editor.apply();
    }

    /**
     * 获取缓存数据
     */
    public String getPopupList(Context context){
        String popupListString = TMSharedP.getString(context, "tm_activity_popup", "tm_activity_popup_list");
        // Null and empty both come back as "", so callers never receive null.
        if (TextUtils.isEmpty(popupListString)){
            popupListString = "";
        }
        return popupListString;
    }

    /**
     * 是否有存在缓存
     */
    public boolean isHasPopupCache(Context context){
        return !TextUtils.isEmpty(getPopupList(context));
    }

    /**
     * 缓存当前展示是轮播还是随机，
     * @param rand 随机1，其他值轮播
     */
    public void savePopupRandom(Context context, int rand){
        SharedPreferences.Editor editor = TMSharedP.getEditor(context, "tm_activity_popup");
        editor.putInt("tm_activity_popup_random", rand);
        editor.apply();
    }

    /**
     * 是否是随机展示，
     * @return 随机1，其他值轮播
     */
    public int getPopupRandom(Context context){
        return TMSharedP.getInt(context, "tm_activity_popup", "tm_activity_popup_random");
    }


    public void show(FragmentActivity fragmentActivity){
        // Position 1 is the default placement.
        show(fragmentActivity,1);
    }

    /**
     * 展示活动弹窗
     * @param position 展示位置
     */
    public void show(FragmentActivity fragmentActivity, int position){
        // A null listener makes createActivityPopup install its default click handling.
        show(fragmentActivity,position,null);
    }

    /**
     * 展示活动弹窗，
     * @param position 展示位置
     * @param listener 当外界自己处理弹窗点击事件时，实现此接口即可，否则传空时，默认实现处理跳转逻辑
     */
    public void show(FragmentActivity fragmentActivity, int position, ActivityPopupClickListener listener){
        //获取数据
        List<ActivityPopupBean> activityPopupList = new ArrayList<>();
        String popupListString = getPopupList(fragmentActivity.getBaseContext());
        if (TextUtils.isEmpty(popupListString)){
            return;
        }
        // Expected shape is {"code":200,"data":{"list":[...]}}; any other code, a data value that
        // is not an object or a missing list leaves the list empty and the method returns below.
        JsonObject resultObj = new Gson().fromJson(popupListString, JsonObject.class);
        if (resultObj.has("code") && resultObj.get("code").getAsInt() == 200){
            JsonObject dataObj = resultObj.get("data") instanceof JsonObject ? resultObj.getAsJsonObject("data") : null;
            if (dataObj != null && dataObj.has("list")){
                List<ActivityPopupBean> dataList = new Gson().fromJson(dataObj.get("list")
                        , new TypeToken<List<ActivityPopupBean>>() {}.getType());
                if (dataList != null){
                    for (ActivityPopupBean bean : dataList){
                        //筛选自己的展示位置
                        if (bean.getPosition() == position){
                            activityPopupList.add(bean);
                        }
                    }
                }
            }
        }

        //筛选数据
        if (activityPopupList.size()<=0){
            return;
        }

        //展示的当前弹窗数据
        ActivityPopupBean currentPopupBean = null;
        boolean isShowCurrent = true;//是否展示
        int recordShowNumber = 0;

        if (getPopupRandom(fragmentActivity.getBaseContext()) != 1){
            //展示轮播
            int lastId = TMSharedP.getInt(fragmentActivity.getBaseContext(),
                    "tm_activity_popup", "tm_activity_popup_last_id");

            // Example with ids [5,7,9]: last id 7 gives index 1 and shows 9; last id 9 gives index
            // 2, past the end, so 5 is shown; an id not in the list leaves index 0 and shows 7.
            int lastIndex = 0;
            //找到上次展示的下标
            for (int index=0; index<activityPopupList.size(); index++){
                if (activityPopupList.get(index).getId() == lastId){
                    lastIndex = index;
                    break;
                }
            }
            if (lastIndex < activityPopupList.size() && (lastIndex + 1) < activityPopupList.size()){
                currentPopupBean = activityPopupList.get(lastIndex+1);
            }else {
                if (activityPopupList.size() > 0){
                    currentPopupBean = activityPopupList.get(0);
                }
            }
        }else {
            //展示随机
            currentPopupBean = activityPopupList.get(new Random().nextInt(activityPopupList.size()));
        }

        //当前数据不为空，判断展示
        if (currentPopupBean != null){
            // The id is recorded before the validity checks, so rotation moves on even when this
            // entry is then expired, disabled or over its limit.
            TMSharedP.putInt(fragmentActivity.getBaseContext(),
                    "tm_activity_popup", "tm_activity_popup_last_id"
                    , currentPopupBean.getId());
            //判断有效期
            if (currentPopupBean.getEnd_time() * 1000L < System.currentTimeMillis()
                    || currentPopupBean.getStatus() == 0){
                //不在有效期，不在展示
                isShowCurrent = false;
            }else {
                //有效期内
                //判断展示次数
                recordShowNumber = TMSharedP.getInt(fragmentActivity.getBaseContext(),
                        "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_show_number");
                // The entry's JSON as last shown, written below, is the baseline for detecting
                // changed rules.
                String recordPopupBeanStr = TMSharedP.getString(fragmentActivity.getBaseContext(),
                        "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_content");

                boolean isChange = false;
                if (!TextUtils.isEmpty(recordPopupBeanStr)){
                    ActivityPopupBean recordPopupBean = new Gson().fromJson(recordPopupBeanStr, ActivityPopupBean.class);
                    // Only a positive compareTo result against that stored copy counts as a
                    // change; with no stored copy isChange stays false.
                    isChange = currentPopupBean.compareTo(recordPopupBean) > 0;
                }

                // After the counters are zeroed the popup is shown at once as its first showing,
                // without the never-remind or show_type checks.
                if (isChange){
                    //更改了展示规则
                    //清理上次展示记录
                    TMSharedP.putInt(fragmentActivity.getBaseContext(),
                            "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_show_number", 0);
                    TMSharedP.putInt(fragmentActivity.getBaseContext(),
                            "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_last_show_time", 0);
                    isShowCurrent = true;
                    recordShowNumber = 0;
                }else {
                    //没有改变规则
                    int recordLastShowTime = TMSharedP.getInt(fragmentActivity.getBaseContext(),
                            "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_last_show_time");
                    //先判断是否不再提示
                    boolean isRemind = TMSharedP.getBoolean(fragmentActivity.getBaseContext(),
                            "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_is_remind");
                    // The never-remind flag only suppresses the popup while its last showing falls
                    // within today; this return skips all counter writes.
                    if (isRemind){
                        //判断上次展示时间是否是今天
                        if (CalendarUtil.getTodayBeginTime() <= recordLastShowTime
                                &&  recordLastShowTime <= CalendarUtil.getTodayEndTime()){
                            //是今天，不再提示
                            return;
                        }
                    }

                    //继续展示
                    if (currentPopupBean.getShow_type() == 3){
                        //3无限制
                    }else if (currentPopupBean.getShow_type() == 2){
                        //2永远展示根据limit限制
                        if (recordShowNumber < currentPopupBean.getShow_number()){
                            isShowCurrent = true;
                        }else {
                            isShowCurrent = false;
                        }
                    }else if (currentPopupBean.getShow_type() == 1){
                        //1当天展示根据limit限制,0点清零
                        boolean shownToday = CalendarUtil.isToday(CalendarUtil.formatMilliSecondToDateTime(recordLastShowTime * 1000L));
                        if (recordShowNumber < currentPopupBean.getShow_number() && shownToday){
                            // Under the limit today. A count from an earlier day is reset below,
                            // reached or not: with show_number 2, one showing yesterday gives 0
                            // today and then stores 1.
                            isShowCurrent = true;
                        }else {
                            //判断上次展示时间是不是今天，如果不是今天，展示
                            if (recordLastShowTime <= 0 || !shownToday){
                                //不是今天更新展示次数为0
                                recordShowNumber = 0;
                                isShowCurrent = true;
                            }else {
                                isShowCurrent = false;
                            }
                        }
                    }else {
                        // Any other show_type is hidden unless a rule change resets the counters.
                        isShowCurrent = false;
                    }
                }
            }

            // Content, count and time are all written before the dialog is created.
            if (isShowCurrent){
                //记录展示本次数据
                TMSharedP.putString(fragmentActivity.getBaseContext(),
                        "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_content", new Gson().toJson(currentPopupBean));
                //记录本次展示次数
                TMSharedP.putInt(fragmentActivity.getBaseContext(),
                        "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_show_number", ++recordShowNumber);
                //记录本次展示时间
                TMSharedP.putInt(fragmentActivity.getBaseContext(),
                        "tm_activity_popup", currentPopupBean.getId()+"_tm_activity_popup_last_show_time", (int) (System.currentTimeMillis() / 1000L));

                //展示本次数据
                createActivityPopup(fragmentActivity, currentPopupBean, listener);
            }
        }
    }

    /**
     * A caller's listener replaces all default click handling, including the login check and
     * saving the never-remind flag.
     */
    private void createActivityPopup(FragmentActivity fragmentActivity
            , ActivityPopupBean popup, ActivityPopupClickListener listener){
        ActivityPopupFragment.Builder builder = new ActivityPopupFragment.Builder();
        builder.setActivityPopupBean(popup);
        builder.setActivityPopupGeneric(new ActivityPopupGeneric<>(""));

        if (listener != null){
            builder.setClickActivityPopupListener(listener);
        }else {
            builder.setClickActivityPopupListener(new ActivityPopupClickListener() {

                @Override
                public void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean) {

                    // user_login 2 marks a popup that needs a signed-in user; without a token the
                    // click opens login and the popup stays open.
                    if (activityPopupBean.getUser_login() == 2 && !isLogin(fragmentActivity)) {
                        goToLogin(fragmentActivity);
                        return;
                    }

                    //点击活动内容的处理，3 为 h5
                    if (activityPopupBean.getType() == 3) {
                        String url = activityPopupBean.getTarget();
                        if (!TextUtils.isEmpty(url)){

                            // The query parameter is read under both spellings; the value "1" in
                            // either routes to the new-JS page.
                            String isNewJS = UrlUtil.getValueByName(url, "isNewJS");
                            String isNewJsLowerCase = UrlUtil.getValueByName(url, "isnewjs");
                            if ("1".equals(isNewJS) || "1".equals(isNewJsLowerCase)){
                                gotoNewJS(fragmentActivity, url);
                            }else {
                                ActivityPopupWebActivity.start(fragmentActivity, url, activityPopupBean.getTitle());
                            }

                            // Dismissed only after a non-empty target was opened; other types and
                            // empty targets leave the popup open.
                            fragment.dismiss();
                        }
                    }
                }

                @Override
                public void clickActivityPopup(ActivityPopupFragment fragment, ActivityPopupGeneric<?> data) {

                }

                @Override
                public void clickNeverRemind(ActivityPopupFragment fragment, ActivityPopupBean activityPopupBean, boolean neverRemind) {
                    // Stored per popup id and read in show() to skip further showings on the day
                    // of the last one.
                    TMSharedP.putBoolean(fragment.getContext(),
                            "tm_activity_popup", activityPopupBean.getId()+"_tm_activity_popup_is_remind", neverRemind);
                }

                @Override
                public void clickClose(ActivityPopupFragment fragment) {
                    // Unlike dismiss(), this also works after the activity's state has been saved.
                    fragment.dismissAllowingStateLoss();
                }
            });
        }

        DialogFragment fragment = builder.build();
        fragment.show(fragmentActivity.getSupportFragmentManager(), ActivityPopupFragment.class.getSimpleName());
    }

    /**
     * The "url" extra carries a fragment class name and "param" carries JSON holding the page
     * address under urlStr.
     */
    private void gotoNewJS(FragmentActivity fragmentActivity, String url) {
        String scheme = fragmentActivity.getPackageName() + ".find.normal";
        // Implicit action built from the package name; startActivity throws
        // ActivityNotFoundException if no activity declares it.
        Intent intent = new Intent(scheme);
        Bundle bundle = new Bundle();
        bundle.putString("url", "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment");
        Gson gson = new Gson();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("urlStr", url);
        if (url.contains("tenma02xsdwmjs_woryx")) {
            jsonObject.addProperty("tmHideNavgation", 1);// 1 代表 隐藏文章及活动自带导航 0 代表不隐藏
        }
        bundle.putString("param", gson.toJson(jsonObject));
        bundle.putInt("type", 1);
        intent.putExtras(bundle);
        fragmentActivity.startActivity(intent);
    }

    private void goToLogin(FragmentActivity fragmentActivity){
        //未登陆，跳转登陆
        String scheme = fragmentActivity.getPackageName() + ".usercenter.login";
        Intent intent = new Intent(scheme);
        fragmentActivity.startActivity(intent);
    }

    private boolean isLogin(FragmentActivity fragmentActivity) {
        // Logged in means only that the stored token is non-empty.
        String tmToken = TMSharedPUtil.getTMToken(fragmentActivity);
        return !TextUtils.isEmpty(tmToken);
    }

}
