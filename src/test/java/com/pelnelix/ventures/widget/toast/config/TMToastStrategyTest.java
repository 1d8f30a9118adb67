/*
 * Drives the application's toast strategy on Robolectric's paused main looper. The clock is moved
 * forward by exact milliseconds to see when toast windows appear and disappear. A toast window is
 * any view in the activity's shadow window manager that holds android:id/message. The tests pin
 * down the 200 ms show delay, the text-length rule for duration and its override, how a later show
 * replaces a pending or visible toast, and the optional button row with its click listener.
 */
package com.pelnelix.ventures.widget.toast.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.R;
import com.pelnelix.ventures.TMApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TMToastStrategyTest {

    private Activity activity;
    private TMToastStrategy strategy;

    @Before
    public void setUp() {
        // An activity is needed only for its window manager, whose added views toasts() inspects.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        strategy = TMApplication.getToastStrategy();
    }

    private static void idleFor(long ms) {
        // Advances the main looper clock by ms and runs every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /** The toast windows on screen (views added to the window manager that hold android:id/message). */
    private List<View> toasts() {
        List<View> toasts = new ArrayList<>();
        for (View view : ((ShadowWindowManagerImpl) Shadow.extract(activity.getWindowManager())).getViews()) {
            if (view.findViewById(android.R.id.message) != null) {
                toasts.add(view);
            }
        }
        return toasts;
    }

    private String shownText() {
        List<View> toasts = toasts();
        // Exactly one toast window must be on screen, so a leftover or duplicate window fails
        // here.
        assertEquals(1, toasts.size());
        return ((TextView) toasts.get(0).findViewById(android.R.id.message)).getText().toString();
    }

    /** Shows the text and checks that it stays on screen exactly durationMs after the 200 ms delay. */
    private void assertShownFor(String text, long durationMs) {
        strategy.showToast(text);
        // the looper's clock moves first and tasks run after, so the show must run before the wait
        idleFor(200);
        // Example with 2000: the toast shows at 200 ms, is still there after another 1999 ms, and
        // is gone after one more, which pins the duration to the millisecond.
        idleFor(durationMs - 1);
        assertEquals(text, shownText());
        idleFor(1);
        assertEquals(0, toasts().size());
    }

    @Test
    public void showsTheTextInAToastWindowAfter200msUntilCancelled() {
        strategy.showToast("Saved to favourites");
        // At 199 ms nothing is shown; at 200 ms the toast appears, with the button row hidden
        // because no button text was set.
        idleFor(199);
        assertEquals(0, toasts().size());
        idleFor(1);
        assertEquals("Saved to favourites", shownText());
        assertEquals(View.GONE, toasts().get(0).findViewById(R.id.toast_button_ll).getVisibility());

        strategy.cancelToast();
        // The cancel takes effect only once the looper runs its queued work.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, toasts().size());
    }

    @Test
    public void durationFollowsTheTextLengthUnlessSet() {
        // 20 characters last 2000 ms and 21 last 3500 ms, so the switch lies between those
        // lengths; after setDuration(1000) the 21-character text lasts 1000 ms, so a set duration
        // overrides the length rule.
        assertShownFor("12345678901234567890", 2000);
        assertShownFor("123456789012345678901", 3500);
        strategy.setDuration(1000);
        assertShownFor("123456789012345678901", 1000);
    }

    @Test
    public void aShowWithin200msIsReplacedByTheNext() {
        // Example: "first" at 0 ms would show at 200; "second" at 150 ms replaces it and restarts
        // the delay, so nothing is shown at 300 and "second" appears at 350.
        strategy.showToast("first");
        idleFor(150);
        strategy.showToast("second");
        idleFor(150);
        assertEquals(0, toasts().size());
        idleFor(50);
        assertEquals("second", shownText());
        // a later show replaces the toast on screen
        strategy.showToast("third");
        idleFor(200);
        assertEquals("third", shownText());
    }

    @Test
    public void buttonRowShowsItsTextAndReportsTheClick() {
        List<View> clicked = new ArrayList<>();
        // setButtonText returns the strategy, so the listener is chained on it; the listener
        // receives the clicked view.
        strategy.setButtonText("Undo").setTMToastClickListener(clicked::add);
        strategy.showToast("Deleted");
        idleFor(200);

        View toast = toasts().get(0);
        View buttonRow = toast.findViewById(R.id.toast_button_ll);
        assertEquals(View.VISIBLE, buttonRow.getVisibility());
        assertEquals("Undo", ((TextView) toast.findViewById(R.id.toast_button_tv)).getText().toString());
        buttonRow.performClick();
        assertEquals(1, clicked.size());
        // The listener gets the button row view itself, not the text view inside it.
        assertSame(buttonRow, clicked.get(0));
    }
}
