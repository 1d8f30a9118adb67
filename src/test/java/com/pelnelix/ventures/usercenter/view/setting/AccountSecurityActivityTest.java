/*
 * Tests the account security screen for a member. It covers the masked mobile, the bind rows with
 * their point rewards, the screens the entries open, binding and unbinding WeChat through the
 * switch, and the rule for the mobile reward hint. member reads the first member on the
 * BackendServer so that effects can be checked on the server. memberInfo and user set MemberInfo
 * and the stored TMUser directly, and posting MemberPointChangeEvent makes the open screen
 * re-check the hint.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SwitchCompat;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.GsonUtil;
import com.pelnelix.ventures.usercenter.BindMobileActivity;
import com.pelnelix.ventures.usercenter.ModifyPasswordMobileActivity;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UcTestSupport;
import com.pelnelix.ventures.usercenter.cancellation.AccountCancellationActivity;
import com.pelnelix.ventures.usercenter.event.MemberPointChangeEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;
import com.pelnelix.ventures.usercenter.widget.dialog.DialogNoRights;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AccountSecurityActivityTest extends UcTestSupport {

    private JsonObject member() {
        return server.data().getAsJsonArray("members").get(0).getAsJsonObject();
    }

    private static int visibility(AccountSecurityActivity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    private static String started() {
        return nextStarted().getComponent().getClassName();
    }

    @Test
    public void masksTheMobileOpensEntriesAndBindsWeChatWithItsReward() {
        loginMember();
        AccountSecurityActivity a = start(AccountSecurityActivity.class);
        View root = a.getWindow().getDecorView();
        waitFor(() -> !text(root, R.id.mobile_tv).isEmpty());
        // The mobile is shown with its country code and its middle four digits masked.
        assertEquals("+86 138****5678", text(root, R.id.mobile_tv));
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_weixin_bind));
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_qq_bind));
        assertEquals(View.VISIBLE, visibility(a, R.id.rl_weibo_bind));
        assertEquals("+10", text(root, R.id.weibo_point));
        assertEquals("+20", text(root, R.id.wechat_point));
        assertEquals(View.GONE, visibility(a, R.id.qq_point_ll)); // edited before
        assertEquals(View.GONE, visibility(a, R.id.mobile_hint_ll)); // mobile bound

        a.findViewById(R.id.mobile_rl).performClick();
        assertEquals(BindMobileActivity.class.getName(), started());
        a.findViewById(R.id.password_rl).performClick();
        assertEquals(ModifyPasswordMobileActivity.class.getName(), started());
        a.findViewById(R.id.cancellation_rl).performClick();
        assertEquals(AccountCancellationActivity.class.getName(), started());

        ((SwitchCompat) a.findViewById(R.id.wechat_switch)).setChecked(true);
        waitFor(() -> text(root, R.id.wx_bind_name).startsWith("WeChat user"));
        assertTrue(TMSharedPUtil.getTMUser(a).getWx().length() > 0);
        assertEquals(View.GONE, visibility(a, R.id.wechat_point_ll));
        // The reward raises the member's 120 points by 20 to 140 on the server.
        assertEquals(140, member().get("point").getAsInt());
        Dialog reward = ShadowDialog.getLatestDialog();
        // The reward dialog states the 20 points that were granted.
        assertEquals("恭喜获得 20 积分", ((TextView) reward.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void unbindAsksFirstAndCancelKeepsTheBind() {
        // The member is edited on the server before login, so the login response already carries a
        // WeChat bind.
        member().addProperty("wx", "wx-open-1");
        member().addProperty("wx_name", "Old WeChat");
        loginMember();
        AccountSecurityActivity a = start(AccountSecurityActivity.class);
        View root = a.getWindow().getDecorView();
        SwitchCompat wechat = a.findViewById(R.id.wechat_switch);
        assertTrue(wechat.isChecked());
        assertEquals("Old WeChat", text(root, R.id.wx_bind_name));

        wechat.setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertTrue(wechat.isChecked());
        assertEquals("wx-open-1", member().get("wx").getAsString());

        wechat.setChecked(false);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> "未绑定".equals(text(root, R.id.wx_bind_name)));
        assertFalse(wechat.isChecked());
        // Unbinding stores an empty wx on the server rather than removing the field.
        assertEquals("", member().get("wx").getAsString());
        assertEquals(View.GONE, visibility(a, R.id.wechat_point_ll)); // edited now: no second reward
    }

    /**
     * Builds MemberInfo from JSON: editTime fills mobile_edit_time, on fills
     * perfect_information_switch, and reward fills the mobile points.
     */
    private static void memberInfo(int editTime, int on, int reward) {
        MemberInfo.getInstance().parsingMessage(GsonUtil.gson.fromJson(String.format(
                "{\"mobile_edit_time\":%d,\"point_config\":{\"perfect_information_switch\":%d,\"mobile\":%d}}",
                editTime, on, reward), JsonObject.class));
    }

    private static void user(String mobile) {
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(), GsonUtil.gson.fromJson(
                "{\"member_code\":\"M1001\",\"token\":\"t\",\"mobile\":\"" + mobile + "\"}", TMUser.class));
    }

    @Test
    public void mobileRewardHintOnlyWhenAllFourHoldAndEditingOffShowsNoRights() {
        // Setting the first config's value to 0 turns information editing off, as the
        // canteditInformation assert below shows. There is no login in this test, so the user is
        // written straight to storage.
        server.data().getAsJsonArray("configs").get(0).getAsJsonObject().addProperty("value", "0");
        user("");
        memberInfo(0, 1, 5);
        AccountSecurityActivity a = start(AccountSecurityActivity.class);
        // The hint needs an empty mobile, an edit time of 0, the switch on and a reward above 0.
        // memberInfo(0, 1, 5) with user("") meets all four, so the row shows +5.
        waitFor(() -> visibility(a, R.id.mobile_hint_ll) == View.VISIBLE);
        assertEquals("+5", text(a.getWindow().getDecorView(), R.id.mobile_hint_point_tv));
        assertEquals(View.GONE, visibility(a, R.id.mobile_rl)); // no mobile and editing off
        assertTrue(CheckRightUtil.getInstance().canteditInformation);

        // Each runnable breaks exactly one of the four conditions: an edit time of 1, the switch
        // off, a reward of 0, or a bound mobile.
        Runnable[] breakOne = {() -> memberInfo(1, 1, 5), () -> memberInfo(0, 0, 5), () -> memberInfo(0, 1, 0),
                () -> user("13812345678")};
        for (Runnable broken : breakOne) {
            broken.run();
            EventBus.getDefault().post(new MemberPointChangeEvent());
            assertEquals(View.GONE, visibility(a, R.id.mobile_hint_ll));
            // The state is restored after each case so that the next runnable breaks only its own
            // condition, and the visible hint confirms the restore.
            user("");
            memberInfo(0, 1, 5);
            EventBus.getDefault().post(new MemberPointChangeEvent());
            assertEquals(View.VISIBLE, visibility(a, R.id.mobile_hint_ll));
        }

        // With editing off, a tap on the mobile row shows DialogNoRights and starts no activity.
        a.findViewById(R.id.mobile_rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof DialogNoRights);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted());
    }
}
