/*
 * Drives the "mine" tab fragments inside a plain AppCompatActivity host and checks the counts,
 * name and points shown, the function grids with their badges, and which screen or action each tap
 * starts. showMine, entry and badgeShownWithoutHeader are static so that
 * UserCenterStyle4FragmentTest can run the same steps on its own fragment. The data comes from the
 * BackendServer's JSON, and a test may edit that JSON before the fragment loads it.
 */
package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertEquals;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.usercenter.view.UserCollectionV2Activity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class UserCenterStyle3FragmentTest extends UcTestSupport {

    /** The "mine" tab: the fragment in a host activity; returns its view once the functions are shown. */
    static View showMine(Fragment fragment) {
        AppCompatActivity host = start(AppCompatActivity.class);
        // commitNow attaches the fragment synchronously, so requireView works right after this
        // line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // Waiting for two rows means both function groups from the server have been bound. entry
        // reads children by position, so it needs the rows laid out first.
        waitFor(() -> ((RecyclerView) fragment.requireView().findViewById(R.id.rvFunction)).getChildCount() == 2);
        return fragment.requireView();
    }

    /** The view of one function entry: group (-1 = header), entry index. */
    static View entry(View root, int group, int index) {
        RecyclerView header = root.findViewById(R.id.rvHeaderFunction);
        RecyclerView groups = root.findViewById(R.id.rvFunction);
        // A negative group picks the header grid. Any other value takes that row of rvFunction,
        // which holds its own nested RecyclerView. getChildAt returns null past the laid-out
        // children, so an index beyond the shown rows yields no view.
        RecyclerView grid = group < 0 ? header : groups.getChildAt(group).findViewById(R.id.rv_function_group);
        return grid.getChildAt(index);
    }

    @Test
    public void mineTabShowsMemberCountsFunctionsAndBadges() {
        loginMember();
        View v = showMine(new UserCenterStyle3Fragment());
        waitFor(() -> "30".equals(text(v, R.id.tvCollection)));
        assertEquals("12", text(v, R.id.tvHistory));
        assertEquals("Reader One", text(v, R.id.btnLogin));
        assertEquals("120", text(v, R.id.points_tv));
        assertEquals("我的服务", text(v, R.id.tvHeaderTitle));
        // The badge dot depends on a separate answer from the counts, so it is awaited on its own
        // before the badge checks.
        waitFor(() -> entry(v, -1, 0).findViewById(R.id.v_function_dot).getVisibility() == View.VISIBLE);
        // key 3: 120 unread, number style
        assertEquals(View.VISIBLE, entry(v, -1, 1).findViewById(R.id.tv_function_num).getVisibility());
        // An unread count above 99 is capped, so 120 shows as 99+.
        assertEquals("99+", text(entry(v, -1, 1), R.id.tv_function_num));
        assertEquals(View.GONE, entry(v, -1, 2).findViewById(R.id.v_function_dot).getVisibility());

        v.findViewById(R.id.btnSign).performClick();
        assertEquals(MemberSignInActivity.class.getName(), nextStarted().getComponent().getClassName());
        v.findViewById(R.id.llCollection).performClick();
        assertEquals(UserCollectionV2Activity.class.getName(), nextStarted().getComponent().getClassName());
        entry(v, -1, 1).performClick();
        // This entry opens by intent action rather than by class, so the test checks the action
        // string.
        assertEquals("com.pelnelix.ventures.find.normal", nextStarted().getAction());
    }

    /** No header group (its entries moved to the second group): the badges still reach the groups. */
    static void badgeShownWithoutHeader(BackendServer server, Fragment fragment) {
        loginMember();
        JsonObject functions = server.data().getAsJsonObject("functions");
        // Takes the first header entry out and writes it over index 1 of the other group. set
        // drops the element it replaces, and the header is left one entry shorter.
        functions.getAsJsonArray("other").set(1, functions.getAsJsonArray("header").remove(0));
        View v = showMine(fragment);
        // The dot is awaited in a group grid rather than the header, so the badge data must reach
        // entries wherever they are placed.
        waitFor(() -> entry(v, 1, 0).findViewById(R.id.v_function_dot).getVisibility() == View.VISIBLE);
    }

    @Test
    public void badgesShowWithoutHeaderFunctions() {
        badgeShownWithoutHeader(server, new UserCenterStyle3Fragment());
    }

    @Test
    public void loggedOutEntriesNeedingLoginOpenTheLoginScreen() {
        // There is no login here, and startServer cleared MemberInfo, so the fragment shows the
        // logged-out state.
        View v = showMine(new UserCenterStyle3Fragment());
        assertEquals("登录/注册", text(v, R.id.btnLogin));
        assertEquals(View.GONE, v.findViewById(R.id.points_tv).getVisibility());
        assertEquals("0", text(v, R.id.tvCollection));
        v.findViewById(R.id.llCollection).performClick();
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Header entries that need login lead to UserCenterActivity, while the settings entry at
        // group 1, index 1 opens without login.
        entry(v, -1, 0).performClick();
        assertEquals(UserCenterActivity.class.getName(), nextStarted().getComponent().getClassName());
        entry(v, 1, 1).performClick();
        assertEquals(SystemSettingsV2Activity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
