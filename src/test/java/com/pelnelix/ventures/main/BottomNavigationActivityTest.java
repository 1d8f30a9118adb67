/*
 * Runs the launcher, BottomNavigationActivity, end to end under Robolectric against a local
 * BackendServer whose JSON data the test edits. setUp starts the server, points
 * TMServerConfig.BASE_URL at it and routes plain HTTP through it with proxy properties, and
 * tearDown undoes all three. The single test seeds access-control configs before launch. It then
 * walks through the home tab, a login, the web tab, the mine tab and finally the access-control
 * service, whose dialog closes the launcher. waitFor and idle let background work and main-thread
 * callbacks finish between steps.
 */
package com.pelnelix.ventures.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.activity.popup.ActivityFloatWindowHelper;
import com.pelnelix.ventures.activity.popup.ActivityPopupFragment;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tianmagongchang.app.GetForbiddenService;
import com.pelnelix.ventures.usercenter.UcTestSupport;
import com.pelnelix.ventures.usercenter.UserCenterStyle4Fragment;
import com.quavovik.tm_new_time.nmentry.MainFragment;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.function.BooleanSupplier;
import java.util.function.Supplier;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class BottomNavigationActivityTest {
    private BackendServer server;

    @Before
    public void setUp() throws Exception {
        // Port 0 asks for a free port, so the chosen port is only known from baseUrl().
        server = BackendServer.start(0);
        // BASE_URL is a static field, so requests built from it after this line go to the server.
        TMServerConfig.BASE_URL = server.baseUrl();
        // the header's weather call names a fixed host: reach it through the stand-in
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The greedy pattern drops everything up to the last colon, so a base URL ending in :41234
        // gives 41234. This relies on baseUrl having nothing after the port.
        System.setProperty("http.proxyPort", String.valueOf(server.baseUrl().replaceAll(".*:", "")));
    }

    @After
    public void tearDown() {
        // These are JVM-wide properties, and clearing them keeps later tests in the same JVM from
        // sending HTTP to a stopped server.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        server.stop();
    }

    @Test
    public void launcherOpensTabsPopupFloatingWindowAndClosesWhenForbidden() throws Exception {
        JsonObject forbidden = new JsonObject();
        forbidden.addProperty("key", "forbidden_do");
        forbidden.addProperty("value", "1");
        JsonObject tips = new JsonObject();
        tips.addProperty("key", "forbidden_tips");
        tips.addProperty("value", "service paused");
        // The configs are added before the activity is built, so they are in place for every
        // request the launch makes.
        server.data().getAsJsonArray("configs").add(forbidden);
        server.data().getAsJsonArray("configs").add(tips);
        server.data().getAsJsonObject("home_config").addProperty("topStyle", 6);

        // setup() takes the activity through create, start, resume and visible in one call.
        BottomNavigationActivity activity = Robolectric.buildActivity(BottomNavigationActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.main_tabs);
        assertEquals(3, tabs.getTabCount());
        waitFor(() -> activity.findViewById(R.id.home_list) != null);
        RecyclerView homeList = activity.findViewById(R.id.home_list);
        // The check waits for items rather than just an adapter, so the home data has actually
        // arrived.
        waitFor(() -> homeList.getAdapter() != null && homeList.getAdapter().getItemCount() > 0);
        waitFor(() -> popup(activity) != null);
        // popup() only finds the fragment, and its dialog must also be showing.
        assertTrue(popup(activity).getDialog().isShowing());
        assertTrue(ActivityFloatWindowHelper.getInstance().isShowing(activity));

        // a login while the launcher is open updates the home header's points
        UcTestSupport.login("13812345678", "secret1");
        TextView points = activity.findViewById(R.id.tv_grads);
        // The points text is polled rather than read once, since the update after login need not
        // be in place when login returns.
        waitFor(() -> "120".equals(points.getText().toString()));

        tabs.getTabAt(1).select();
        idle();
        // visible() picks the fragment in main_container, so the popup's dialog fragment does not
        // count.
        assertTrue(visible(activity) instanceof MainFragment);
        // the web tab hides the tabs on a sub page and shows them again back on its start page
        WebView web = (WebView) ((ViewGroup) activity.findViewById(com.quavovik.tm_new_time.R.id.llRootView)).getChildAt(0);
        // Two history entries are pushed so goBack has the start page to return to. The shadow
        // WebView loads nothing, so onPageStarted is called by hand with each URL. shadowOf needs
        // the platform WebView, which is reached through getView.
        shadowOf((android.webkit.WebView) web.getView()).pushEntryToHistory(UrlUtil.URL_NMG);
        shadowOf((android.webkit.WebView) web.getView()).pushEntryToHistory(server.baseUrl() + "/h5/sub.html");
        web.getWebViewClient().onPageStarted(web, server.baseUrl() + "/h5/sub.html", null);
        assertEquals(View.GONE, tabs.getVisibility());
        web.goBack();
        web.getWebViewClient().onPageStarted(web, UrlUtil.URL_NMG, null);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        tabs.getTabAt(2).select();
        idle();
        assertTrue(visible(activity) instanceof UserCenterStyle4Fragment);
        // the mine tab refreshes when shown again: 评论 (key 3) changed from number to red dot meanwhile
        Supplier<View> comment = () -> ((RecyclerView) activity.findViewById(R.id.rvHeaderFunction)).getChildAt(1);
        waitFor(() -> comment.get() != null && comment.get().findViewById(R.id.tv_function_num).getVisibility() == View.VISIBLE);
        // The server-side change only appears once the fragment asks again, which switching away
        // to tab 0 and back to tab 2 triggers.
        server.data().getAsJsonArray("message_styles").get(1).getAsJsonObject().addProperty("value", 1);
        tabs.getTabAt(0).select();
        tabs.getTabAt(2).select();
        waitFor(() -> comment.get().findViewById(R.id.v_function_dot).getVisibility() == View.VISIBLE);

        // the access-control service the launcher started answers on its Messenger
        Intent started = shadowOf(activity).getNextStartedService();
        // Robolectric records startService without running it, so the recorded intent is checked
        // here and the service is built from it below.
        assertEquals(GetForbiddenService.class.getName(), started.getComponent().getClassName());
        // startCommand(0, 1) passes no flags and start id 1.
        Robolectric.buildService(GetForbiddenService.class, started).create().startCommand(0, 1);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog message is the forbidden_tips value seeded at the start.
        assertEquals("service paused", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // Confirming the dialog finishes the launcher.
        assertTrue(activity.isFinishing());
    }

    /**
     * Returns the first ActivityPopupFragment among the activity's top-level fragments, or null
     * before the popup has been added.
     */
    private static ActivityPopupFragment popup(BottomNavigationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof ActivityPopupFragment) {
                return (ActivityPopupFragment) fragment;
            }
        }
        return null;
    }

    private static Fragment visible(BottomNavigationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Both checks are needed, because a tab fragment may stay in the manager while hidden
            // and the popup is not placed in main_container.
            if (fragment.isVisible() && fragment.getId() == R.id.main_container) {
                return fragment;
            }
        }
        return null;
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of idling the main looper and sleeping 20 ms, about 10 s of sleep in
        // all. The sleep gives threads other than the main one time to work, and the final
        // assertTrue fails the test if the condition never held.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }
}
