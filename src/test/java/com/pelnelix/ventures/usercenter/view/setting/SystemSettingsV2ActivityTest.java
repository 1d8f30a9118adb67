/*
 * Checks the user-center settings screens with the start, nextStarted, waitFor, loginMember and
 * server helpers inherited from UcTestSupport. One test covers the push switch: its value must
 * persist into a fresh start of SystemSettingsActivity. Another walks the rows of
 * SystemSettingsV2Activity before and after login, then clears the cache (watching for the event
 * and the toast) and logs out, which must clear the stored user and the member points. The last
 * test drives the about row from a config value in the test server's response and follows the
 * showAndroid flag into PcAboutActivity.
 */
package com.pelnelix.ventures.usercenter.view.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.SwitchCompat;

import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.R;
import com.pelnelix.ventures.usercenter.UcTestSupport;
import com.pelnelix.ventures.usercenter.UserAddressSettingActivity;
import com.pelnelix.ventures.usercenter.event.ClearCacheEvent;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.view.PcAboutActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class SystemSettingsV2ActivityTest extends UcTestSupport {

    /**
     * Subscriber on the default EventBus, registered only around the clear-cache click; seen
     * becomes true once a ClearCacheEvent reaches it, and nothing resets it.
     */
    public static class CacheCleared {
        boolean seen;

        @Subscribe
        public void on(ClearCacheEvent event) {
            seen = true;
        }
    }

    @Test
    public void pushSwitchIsSavedWhereTheScreenReadsIt() {
        // The switch starts checked because the stored value is read with a default of true.
        SwitchCompat push = start(SystemSettingsActivity.class).findViewById(R.id.push_sw);
        assertTrue(push.isChecked());
        push.performClick();
        // The click must write false to file "tm_sp", key "tm_push"; the second, fresh start then
        // reads that value, so its switch comes up unchecked.
        assertFalse(TMSharedP.getBoolean(RuntimeEnvironment.getApplication(), "tm_sp", "tm_push", true));
        assertFalse(((SwitchCompat) start(SystemSettingsActivity.class).findViewById(R.id.push_sw)).isChecked());
    }

    /**
     * Returns the class name of the activity the row started, or null when nothing was started;
     * rows that act in place, such as clear cache, give null and callers ignore it.
     */
    private static String click(SystemSettingsV2Activity a, int row) {
        a.findViewById(row).performClick();
        Intent next = nextStarted();
        return next == null ? null : next.getComponent().getClassName();
    }

    @Test
    public void entriesClearCacheAboutAndLogoutClearsTheUser() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        SystemSettingsV2Activity loggedOut = start(SystemSettingsV2Activity.class);
        // Logged out, the logout row is hidden and the edit-personal-data row starts nothing.
        assertEquals(View.GONE, loggedOut.findViewById(R.id.llLogout).getVisibility());
        assertNull(click(loggedOut, R.id.llEditPersonalData));

        loginMember();
        // A fresh start after loginMember shows the logout row, and each row opens its own screen;
        // the push row leads to the older SystemSettingsActivity.
        SystemSettingsV2Activity a = start(SystemSettingsV2Activity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.llLogout).getVisibility());
        assertEquals(PersonalDataV2Activity.class.getName(), click(a, R.id.llEditPersonalData));
        assertEquals(AccountSecurityActivity.class.getName(), click(a, R.id.llAccountSecurity));
        assertEquals(UserAddressSettingActivity.class.getName(), click(a, R.id.llAddressSettings));
        assertEquals(SystemSettingsActivity.class.getName(), click(a, R.id.llPushSettings));

        // A file is placed in the cache directory so the clear can be seen to delete it;
        // createNewFile returning true also proves it did not exist beforehand.
        File cached = new File(app.getCacheDir(), "page.tmp");
        assertTrue(cached.createNewFile());
        CacheCleared cleared = new CacheCleared();
        // Registration brackets only the click, so the subscriber does not stay on the shared bus
        // after this test.
        EventBus.getDefault().register(cleared);
        click(a, R.id.llClearCache);
        EventBus.getDefault().unregister(cleared);
        assertFalse(cached.exists());
        assertTrue(cleared.seen);
        // The latest toast must match the screen's text for a successful clear exactly.
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        a.findViewById(R.id.llLogout).performClick();
        // Logout does not finish the screen at once, so the test waits for isFinishing before
        // checking the stored user, the member points and the logout toast.
        waitFor(a::isFinishing);
        assertNull(TMSharedPUtil.getTMUser(app));
        assertEquals(0, MemberInfo.getInstance().getPoint());
        assertEquals("会员退出登录成功！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aboutHidesTheAndroidEntryOnlyForShowAndroidZero() {
        SystemSettingsV2Activity a = start(SystemSettingsV2Activity.class);
        // Each value is written into the second entry of the server's "configs" array before the
        // click; only "0" hides the Android entry. Example: "" gives show = true, so the extra
        // must be true and tv_about_android visible.
        String[] values = {"0", "", "2"};
        for (String value : values) {
            server.data().getAsJsonArray("configs").get(1).getAsJsonObject().addProperty("value", value);
            a.findViewById(R.id.llAbout).performClick();
            Intent[] about = new Intent[1];
            // A one-element array lets the lambda keep the intent it finds; waitFor polls because
            // the about page is not started synchronously by the click.
            waitFor(() -> (about[0] = nextStarted()) != null);
            assertEquals(PcAboutActivity.class.getName(), about[0].getComponent().getClassName());
            boolean show = !"0".equals(value);
            // The default passed to getBooleanExtra is the opposite of the expected value, so a
            // missing extra fails instead of passing by default.
            assertEquals(show, about[0].getBooleanExtra("showAndroid", !show));
            // The about page is built from that exact intent to prove it honours the flag.
            PcAboutActivity page = Robolectric.buildActivity(PcAboutActivity.class, about[0]).setup().get();
            assertEquals(show ? View.VISIBLE : View.GONE, page.findViewById(R.id.tv_about_android).getVisibility());
        }
    }
}
