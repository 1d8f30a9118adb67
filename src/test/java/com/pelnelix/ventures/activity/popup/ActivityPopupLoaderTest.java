/*
 * Robolectric tests for the activity popup loader. Each test saves a popup list response through
 * the loader and then checks which popup, if any, a show call puts up. Helpers build list entries
 * and wrap them in a response. Another helper shows a position, closes the popup again and reports
 * its id. Counts, last-show times and remind flags are read and written directly in the popup
 * preferences file to set up or check each case.
 */
package com.pelnelix.ventures.activity.popup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pelnelix.ventures.activity.popup.bean.ActivityPopupBean;
import com.pelnelix.ventures.activity.popup.ui.ActivityPopupWebActivity;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class ActivityPopupLoaderTest {

    /**
     * Preferences file where the loader keeps per-popup counts, last show times and remind flags,
     * under keys that begin with the popup id.
     */
    private static final String SP = "tm_activity_popup";
    /** 2x1 PNG */
    private static final String IMAGE = "data:image/png;base64,"
            + "iVBORw0KGgoAAAANSUhEUgAAAAIAAAABCAIAAAB7QOjdAAAADUlEQVR4nGP4z8AARAAI/gH/xp559wAAAABJRU5ErkJggg==";
    /**
     * Both values are seconds since the epoch. FUTURE is a day ahead, so entries never expire
     * during a run; YESTERDAY is a day back and moves a stored last-show time to an earlier day.
     */
    private static final long FUTURE = System.currentTimeMillis() / 1000 + 86400;
    private static final int YESTERDAY = (int) (System.currentTimeMillis() / 1000 - 86400);

    private AppCompatActivity activity;
    private final ActivityPopupLoader loader = ActivityPopupLoader.getInstance();

    @Before
    public void setUp() {
        Glide.tearDown(); // Glide is a JVM-wide singleton: drop the one an earlier test's application made
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set before setup creates the views, since AppCompat widgets need an
        // AppCompat theme.
        controller.get().setTheme(R.style.AppTheme);
        activity = controller.setup().get();
    }

    private static void idle() {
        // Runs the tasks queued on the paused main looper, such as fragment transactions and
        // posted callbacks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every entry starts active and ends tomorrow; tests change single fields to make an entry
     * expired, disabled or differently limited.
     */
    private static JsonObject popup(int id, int position, int showType, int showNumber) {
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.addProperty("position", position);
        o.addProperty("show_type", showType);
        o.addProperty("show_number", showNumber);
        o.addProperty("end_time", FUTURE);
        o.addProperty("status", 1);
        return o;
    }

    private void save(int code, JsonObject... popups) {
        StringBuilder list = new StringBuilder();
        for (JsonObject p : popups) {
            // Joins entries with commas, so two entries give [{...},{...}] inside the response's
            // data.list.
            list.append(list.length() == 0 ? "" : ",").append(p);
        }
        loader.savePopupList(activity, "{\"code\":" + code + ",\"msg\":\"\",\"data\":{\"list\":[" + list + "]}}");
    }

    private ActivityPopupFragment lastPopup() {
        ActivityPopupFragment last = null;
        // Taking the last match picks the most recently added popup fragment.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof ActivityPopupFragment) {
                last = (ActivityPopupFragment) f;
            }
        }
        return last;
    }

    /** Shows the popup for the position and returns the shown id (0 = none), closing it again. */
    private int show(int position) {
        ActivityPopupFragment before = lastPopup();
        loader.show(activity, position);
        idle();
        ActivityPopupFragment shown = lastPopup();
        // Comparing with the popup present before the call stops one still open from earlier from
        // counting as new.
        if (shown == null || shown == before) {
            return 0;
        }
        // Closing the popup leaves the activity without one, so every call starts from the same
        // state.
        shown.dismissAllowingStateLoss();
        idle();
        return ((ActivityPopupBean) shown.requireArguments().getSerializable("activity_popup_bean")).getId();
    }

    private void putInt(int id, String key, int value) {
        // The key is the id followed by the suffix, so id 1 with _tm_activity_popup_last_show_time
        // writes 1_tm_activity_popup_last_show_time.
        TMSharedP.putInt(activity, SP, id + key, value);
    }

    @Test
    public void showPicksAndShowsThePopup() throws Exception {
        // a list whose code isn't 200 shows nothing
        save(500, popup(1, 1, 3, 0));
        loader.show(activity);
        idle();
        assertNull(lastPopup());
        // nor does code 200 with no data (no popups configured)
        loader.savePopupList(activity, "{\"code\":200,\"data\":null}");
        loader.show(activity);
        assertNull(lastPopup());

        // Turns on the appPlaster setting for a window from 0 to 9999999999 seconds, which gives
        // the shown popup a grey colour filter.
        TMSharedP.putString(activity, "appPlaster", "appPlaster",
                "{\"value\":\"{\\\"value\\\":1,\\\"start_time\\\":0,\\\"end_time\\\":9999999999}\"}");
        JsonObject first = popup(1, 1, 3, 0);
        JsonObject second = popup(2, 1, 3, 0);
        second.addProperty("image_url", IMAGE);
        second.addProperty("is_remind", 2);
        JsonObject timed = popup(3, 2, 3, 0);
        timed.addProperty("show_time", 2);
        // Entries 1 and 2 share position 1; the entry with show_time sits alone at position 2.
        save(200, first, second, timed);

        // Expects id 2, which is at index 1 of the position-1 list.
        loader.show(activity);
        idle();
        ActivityPopupFragment fragment = lastPopup();
        assertNotNull(fragment);
        assertTrue(fragment.getDialog().isShowing());
        ActivityPopupBean bean = (ActivityPopupBean) fragment.requireArguments().getSerializable("activity_popup_bean");
        assertEquals(2, bean.getId());
        View view = fragment.requireView();
        ImageView image = view.findViewById(R.id.ivTmActivityPopup);
        ImageView close = view.findViewById(R.id.ivTmActivityPopupClose);
        assertNotNull(image.getColorFilter()); // grey "appPlaster"
        assertEquals(View.VISIBLE, view.findViewById(R.id.cbRemind).getVisibility());
        // Polls up to 250 times, 20 ms apart (about five seconds), for Glide to deliver the image
        // and reveal the close button.
        for (int i = 0; i < 250 && close.getVisibility() != View.VISIBLE; i++) {
            idle();
            Thread.sleep(20);
        }
        assertEquals(View.VISIBLE, close.getVisibility()); // after the image arrived
        // One showing has been counted under key 2_tm_activity_popup_show_number.
        assertEquals(1, TMSharedP.getInt(activity, SP, "2_tm_activity_popup_show_number"));

        view.findViewById(R.id.ivBgClose).performClick();
        idle();
        assertFalse(fragment.isAdded());

        // the count-down dismisses the popup of position 2 after show_time seconds
        loader.show(activity, 2);
        idle();
        ActivityPopupFragment timedFragment = lastPopup();
        assertTrue(timedFragment.isAdded());
        // Three seconds is past the two-second show_time countdown.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        idle();
        assertFalse(timedFragment.isAdded());
    }

    @Test
    public void defaultClickListener() {
        // user_login 2 makes the click require a stored user, and type 3 with a target opens that
        // address.
        JsonObject login = popup(1, 1, 3, 0);
        login.addProperty("user_login", 2);
        login.addProperty("type", 3);
        login.addProperty("target", "http://127.0.0.1/act?a=b&isnewjs=1");
        JsonObject web = popup(2, 2, 3, 0);
        web.addProperty("type", 3);
        web.addProperty("is_remind", 2);
        web.addProperty("title", "Act");
        web.addProperty("target", "http://127.0.0.1/page?isNewJS=0");
        save(200, login, web);

        loader.show(activity);
        idle();
        ActivityPopupFragment fragment = lastPopup();
        View image = fragment.requireView().findViewById(R.id.ivTmActivityPopup);
        // With no user saved, the click opens the login action and leaves the popup up.
        image.performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.pelnelix.ventures.usercenter.login", started.getAction());
        idle();
        assertTrue(fragment.isAdded());

        TMUser user = new TMUser();
        user.setToken("t1");
        TMSharedPUtil.saveTMUser(activity, user);
        image.performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // With a token saved, the target opens. Because of isnewjs=1 it goes to the new JS
        // fragment with the address in param.urlStr, and the popup closes.
        assertEquals("com.pelnelix.ventures.find.normal", started.getAction());
        assertEquals(1, started.getIntExtra("type", 0));
        assertEquals("com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment", started.getStringExtra("url"));
        assertEquals("http://127.0.0.1/act?a=b&isnewjs=1",
                JsonParser.parseString(started.getStringExtra("param")).getAsJsonObject().get("urlStr").getAsString());
        idle();
        assertFalse(fragment.isAdded());

        loader.show(activity, 2);
        idle();
        fragment = lastPopup();
        View view = fragment.requireView();
        ((CheckBox) view.findViewById(R.id.cbRemind)).setChecked(true);
        // The never-remind flag is stored as soon as the box is ticked.
        assertTrue(TMSharedP.getBoolean(activity, SP, "2_tm_activity_popup_is_remind"));
        view.findViewById(R.id.ivTmActivityPopup).performClick();
        started = shadowOf(activity).getNextStartedActivity();
        // With isNewJS=0, the target goes to the popup web page instead, which shows the entry's
        // title and address.
        assertEquals(ActivityPopupWebActivity.class.getName(), started.getComponent().getClassName());
        ActivityPopupWebActivity page = Robolectric.buildActivity(ActivityPopupWebActivity.class, started).setup().get();
        assertEquals("Act", ((TextView) page.findViewById(R.id.popup_web_title)).getText().toString());
        assertEquals("http://127.0.0.1/page?isNewJS=0",
                shadowOf((WebView) page.findViewById(R.id.popup_web_view)).getLastLoadedUrl());
        page.findViewById(R.id.popup_web_back).performClick();
        assertTrue(page.isFinishing());

        loader.show(activity, 2);
        idle();
        assertEquals(1, TMSharedP.getInt(activity, SP, "2_tm_activity_popup_show_number")); // never remind today
        // Clearing the flag lets the popup show again, so the close button can be tested.
        TMSharedP.putBoolean(activity, SP, "2_tm_activity_popup_is_remind", false);
        loader.show(activity, 2);
        idle();
        fragment = lastPopup();
        fragment.requireView().findViewById(R.id.ivTmActivityPopupClose).performClick();
        idle();
        assertFalse(fragment.isAdded());
    }

    @Test
    public void rotationWrapsSkipsExpiredAndKeepsPositionsApart() {
        JsonObject expired = popup(3, 1, 3, 0);
        expired.addProperty("end_time", 1000);
        JsonObject disabled = popup(5, 2, 3, 0);
        disabled.addProperty("status", 0);
        // Position 1 lists ids 1, 2 and the expired 3; position 2 lists 4 and the disabled 5. Each
        // show moves one index through the position's list, and an index holding an ineligible
        // entry yields 0. Trace: index 1 gives 2, index 2 is expired, index 0 gives 1, then index
        // 1 gives 2 again.
        save(200, popup(1, 1, 3, 0), popup(2, 1, 3, 0), expired, popup(4, 2, 3, 0), disabled);
        // the first show takes index 1; the expired one still advances the rotation
        assertEquals(2, show(1));
        assertEquals(0, show(1));
        assertEquals(1, show(1));
        assertEquals(2, show(1));
        assertEquals(0, show(2)); // last id 2 is not at position 2: index 1, disabled
        assertEquals(4, show(2));
        // Position 7 has no entries.
        assertEquals(0, show(7));
    }

    @Test
    public void randomFlagPicksAtRandom() {
        save(200, popup(1, 1, 3, 0), popup(2, 1, 3, 0), popup(3, 1, 3, 0));
        // Flag 1 switches from rotation to random choice.
        loader.savePopupRandom(activity, 1);
        Set<Integer> seen = new HashSet<>();
        boolean outOfTurn = false;
        int last = show(1);
        // 60 draws: the chance that one of three never comes up is about 1e-10
        for (int i = 0; i < 60; i++) {
            int id = show(1);
            seen.add(id);
            // last % 3 + 1 is the next id in rotation, so 3 gives 1; any other draw shows that the
            // order was broken.
            outOfTurn |= id != last % 3 + 1;
            last = id;
        }
        assertEquals(3, seen.size());
        assertTrue(outOfTurn);
    }

    @Test
    public void showTypeLimits() {
        // Id 1 has show_type 1 with limit 2 and id 2 has show_type 2 with limit 2, at positions 1
        // and 2; id 3 has show_type 0 with limit 5, at position 3.
        save(200, popup(1, 1, 1, 2), popup(2, 2, 2, 2), popup(3, 3, 0, 5));
        for (int i = 0; i < 2; i++) {
            assertEquals(1, show(1));
            assertEquals(2, show(2));
        }
        assertEquals(0, show(1));
        assertEquals(0, show(2));
        assertEquals(0, show(3)); // unknown show_type
        // type 1 counts per day, type 2 for ever
        putInt(1, "_tm_activity_popup_last_show_time", YESTERDAY);
        putInt(2, "_tm_activity_popup_last_show_time", YESTERDAY);
        // Once the date moves back, id 1 shows again and its count restarts at 1, while id 2 stays
        // used up.
        assertEquals(1, show(1));
        assertEquals(1, TMSharedP.getInt(activity, SP, "1_tm_activity_popup_show_number"));
        assertEquals(0, show(2));
        // a count short of the limit yesterday starts again today too
        putInt(1, "_tm_activity_popup_last_show_time", YESTERDAY);
        assertEquals(1, show(1));
        // The count restarts at 1 rather than rising to 2.
        assertEquals(1, TMSharedP.getInt(activity, SP, "1_tm_activity_popup_show_number"));
    }

    @Test
    public void neverRemindOnlyTodayAndRuleChangeResetsCount() {
        // show_type 2 with limit 1 gives one showing, then none.
        save(200, popup(1, 1, 2, 1));
        assertEquals(1, show(1));
        assertEquals(0, show(1));
        // Marks id 1 as never-remind, as if the user had ticked the box.
        TMSharedP.putBoolean(activity, SP, "1_tm_activity_popup_is_remind", true);

        // a new limit is a rule change: count restarts and never-remind is not looked at
        save(200, popup(1, 1, 2, 2));
        assertEquals(1, show(1));
        assertEquals(1, TMSharedP.getInt(activity, SP, "1_tm_activity_popup_show_number"));
        assertEquals(0, show(1)); // never remind today

        putInt(1, "_tm_activity_popup_last_show_time", YESTERDAY);
        // A day later the never-remind flag no longer applies, and type 2 keeps counting, to 2
        // showings now.
        assertEquals(1, show(1));
        assertEquals(2, TMSharedP.getInt(activity, SP, "1_tm_activity_popup_show_number"));
    }
}
