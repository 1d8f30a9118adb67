/*
 * Checks the login screen against the BackendServer that UcTestSupport starts before each test. It
 * covers three things: that the login action resolves to UserCenterActivity, that a wrong password
 * keeps the screen open with the server's message in a toast and no stored user, and that the
 * right password stores the user and a 32-character token and loads the member's points. Seen
 * records the login callback and the EventBus event in one list, so the test also pins the order
 * in which they arrive.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.content.Intent;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.pelnelix.ventures.usercenter.event.ModifyMemberSuccessEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UserCenterActivityTest extends UcTestSupport {

    /**
     * Records each notification by name in arrival order. It is registered both as a
     * TMLoginManager listener and as an EventBus subscriber, so one list shows which of the two
     * came first.
     */
    public static class Seen implements TMLoginManager.OnLoginListener {
        final List<String> what = new ArrayList<>();

        @Subscribe
        public void on(ModifyMemberSuccessEvent event) {
            what.add("event");
        }

        @Override
        public void onLogin() {
            what.add("login");
        }

        @Override
        public void onLogout() {
        }
    }

    @Test
    public void wrongPasswordShowsServerMessageThenLoginStoresTheMember() {
        Context app = RuntimeEnvironment.getApplication();
        // The intent names only an action, and resolving it through the package manager proves
        // that the manifest maps this action to UserCenterActivity.
        Intent byAction = new Intent("com.pelnelix.ventures.usercenter.login");
        assertEquals(UserCenterActivity.class.getName(),
                app.getPackageManager().resolveActivity(byAction, 0).activityInfo.name);
        Seen seen = new Seen();
        TMLoginManager.registerLoginChangeListener(seen);
        EventBus.getDefault().register(seen);
        // The listeners are removed in finally because EventBus.getDefault() is process-wide, so a
        // failed assertion would otherwise leave Seen registered for later tests.
        try {
            UserCenterActivity wrong = login("13812345678", "nope");
            // The login answer comes back on another thread, so the test polls until a toast
            // exists rather than reading it at once.
            waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
            assertEquals("手机号或密码错误", ShadowToast.getTextOfLatestToast());
            assertFalse(wrong.isFinishing());
            assertNull(TMSharedPUtil.getTMUser(app));

            UserCenterActivity right = login("13812345678", "secret1");
            waitFor(right::isFinishing);
            TMUser user = TMSharedPUtil.getTMUser(app);
            assertEquals("M1001", user.getMember_code());
            assertEquals(32, TMSharedPUtil.getTMToken(app).length());
            assertEquals(120, MemberInfo.getInstance().getPoint());
            // The login callback must come before ModifyMemberSuccessEvent; if the activity
            // swapped the two, this check would fail.
            assertEquals(List.of("login", "event"), seen.what);
        } finally {
            TMLoginManager.unregisterLoginChangeListener(seen);
            EventBus.getDefault().unregister(seen);
        }
    }
}
