/*
 * Runs UserCenterStyle4Fragment through the style 3 test's helpers and checks its four counts and
 * that the sign button is hidden. It also checks that the fans entry opens the web container with
 * a fans URL and two flags, and that settings opens. The no-header badge case is shared with style
 * 3 by passing this fragment in.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserCenterStyle4FragmentTest extends UcTestSupport {

    @Test
    public void mineTabShowsFourCountsAndOpensFocusFansAndSettings() {
        loginMember();
        View v = UserCenterStyle3FragmentTest.showMine(new UserCenterStyle4Fragment());
        waitFor(() -> "30".equals(text(v, R.id.tvCollection)));
        assertEquals("12", text(v, R.id.tvHistory));
        assertEquals("3", text(v, R.id.tvFocusCount));
        // The fans count is shown shortened with a unit suffix, not as the raw number.
        assertEquals("1.2万", text(v, R.id.tvFansCount));
        assertEquals("Reader One", text(v, R.id.btnLogin));
        assertEquals(View.GONE, v.findViewById(R.id.tvSign).getVisibility());

        v.findViewById(R.id.llFans).performClick();
        Intent fans = nextStarted();
        assertEquals(TMWebContainerActivity.class.getName(), fans.getComponent().getClassName());
        // Only the end of the URL is checked, because the URL is built on BASE_URL and the server
        // is started on port 0, so its port differs on each run.
        assertTrue(fans.getStringExtra("url").endsWith("/h5/member/fans"));
        assertEquals(2, fans.getIntExtra("type", 0));
        assertTrue(fans.getBooleanExtra("is_force_new_js", false));
        v.findViewById(R.id.btnSettings).performClick();
        assertEquals(SystemSettingsV2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void badgesShowWithoutHeaderFunctions() {
        UserCenterStyle3FragmentTest.badgeShownWithoutHeader(server, new UserCenterStyle4Fragment());
    }
}
