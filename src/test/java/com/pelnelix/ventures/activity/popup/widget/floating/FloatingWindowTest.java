/*
 * Tests the floating window that ActivityFloatWindowHelper puts over an activity, driving
 * Robolectric activities through their lifecycle and feeding raw touch events to the window's
 * views. Both tests use one shared helper instance. Each test builds an activity with create(),
 * registers it with init and calls show before starting and resuming it, then idles the main
 * looper before reading views. Positions are read back from the root's FrameLayout margins and
 * from screen coordinates. The second test also checks that the position saved in
 * FloatingViewManager carries over to a new activity.
 */
package com.pelnelix.ventures.activity.popup.widget.floating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.activity.popup.ActivityFloatWindowHelper;
import com.pelnelix.ventures.activity.popup.R;
import com.pelnelix.ventures.activity.popup.utils.UIUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class FloatingWindowTest {

    private final ActivityFloatWindowHelper helper = ActivityFloatWindowHelper.getInstance();

    private static void idle() {
        // Runs everything queued on the paused main looper, such as layout passes and posted
        // callbacks, so views have sizes and positions before they are read.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityController<AppCompatActivity> create() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        // The theme is set on the activity before create(), because create() is where
        // AppCompatActivity applies and checks it.
        controller.get().setTheme(R.style.AppTheme);
        return controller.create();
    }

    private static FrameLayout.LayoutParams params(AbsFloatingView view) {
        // The cast holds because the root's parent lays it out with FrameLayout params, whose
        // margins hold the window's position.
        return (FrameLayout.LayoutParams) view.getRootView().getLayoutParams();
    }

    private static void touch(View root, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        // Down time and event time are both now, and metaState is 0. The coordinates are relative
        // to the view the event is dispatched to, so the same numbers mean different points for
        // the root and for the decor view.
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        root.dispatchTouchEvent(event);
        // Events from obtain come from a pool and go back to it once dispatch is done.
        event.recycle();
    }

    /** Where the view is on screen, left edge. */
    private static int screenX(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }

    /** Drags from the icon by (dx, dy); the first step only gets past the touch slop. */
    private static void drag(View root, int dx, int dy) {
        touch(root, MotionEvent.ACTION_DOWN, 10, 10);
        touch(root, MotionEvent.ACTION_MOVE, 10, 200);
        // Example with dx = -5000: after the 190 px step to (10, 200) has begun the drag, the
        // pointer goes to (-4990, -4800), which is 5000 px further left and up.
        touch(root, MotionEvent.ACTION_MOVE, 10 + dx, 200 + dy);
    }

    @Test
    public void floatWindowFollowsTheActivity() {
        ActivityController<AppCompatActivity> controller = create();
        AppCompatActivity activity = controller.get();
        View[] clicked = new View[1];
        // The listener stores the clicked view in a one-slot array, since a lambda can only
        // capture effectively final locals.
        helper.init(activity, v -> clicked[0] = v);
        helper.show(activity);
        // show was called before start and resume, so the window has to appear when the activity
        // comes up, not only when it is shown on a running activity.
        controller.start().resume().visible();
        idle();

        assertTrue(helper.isShowing(activity));
        View root = helper.getFloatingView(activity).getRootView();
        View container = (View) root.getParent();
        assertTrue(container instanceof FloatingContainer);
        // The container sits directly in the activity's content frame rather than in a separate
        // window.
        assertSame(activity.findViewById(android.R.id.content), container.getParent());
        assertEquals(View.VISIBLE, root.getVisibility());
        View icon = root.findViewById(R.id.icFloatWindow);
        icon.performClick();
        assertSame(icon, clicked[0]);
        // with the container below a bar, a tap at the view's bottom edge is on it, one just above it is not
        int[] outs = {0};
        int[] at = new int[2];
        ((FloatingContainer) container).setOnTouchOutFloatingViewListener(() -> outs[0]++);
        ((View) container.getParent()).setPadding(0, 100, 0, 0);
        idle();
        root.getLocationInWindow(at);
        // Taps go to the decor view, so the location from getLocationInWindow is in matching
        // coordinates. at[1] + height - 1 is the root's last row, and at[1] - 2 is two pixels
        // above its top.
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + 1, at[1] + root.getHeight() - 1);
        assertEquals(0, outs[0]);
        touch(activity.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + 1, at[1] - 2);
        assertEquals(1, outs[0]);

        // Pausing hides the window with INVISIBLE while it stays attached, and resuming shows it
        // again.
        controller.pause();
        assertEquals(View.INVISIBLE, root.getVisibility());
        controller.resume();
        assertEquals(View.VISIBLE, root.getVisibility());

        helper.hide(activity);
        assertFalse(helper.isShowing(activity));
        // hide detaches the container from the content frame.
        assertEquals(null, container.getParent());

        helper.show(activity);
        assertTrue(helper.isShowing(activity));
        // Destroying the activity ends its showing state without any hide call.
        controller.pause().stop().destroy();
        assertFalse(helper.isShowing(activity));
    }

    @Test
    public void dragIsClampedSnapsToNearerEdgeAndIsShared() {
        ActivityController<AppCompatActivity> first = create();
        AppCompatActivity activity = first.get();
        helper.init(activity);
        helper.show(activity);
        first.start().resume().visible();
        idle();
        AbsFloatingView view = helper.getFloatingView(activity);
        View root = view.getRootView();
        int width = root.getWidth();
        int height = root.getHeight();
        int shortSide = UIUtils.getScreenShortSideLength(activity);
        int longSide = UIUtils.getScreenLongSideLength(activity);
        assertTrue(width > 0);
        // The window starts at the right edge, so its left edge on screen is the short side minus
        // its width.
        assertEquals(shortSide - width, screenX(root));

        // Dragging far up and left clamps the window to the left edge and to just below the status
        // bar, not to a top of 0.
        drag(root, -5000, -5000);
        assertEquals(0, params(view).leftMargin);
        assertEquals(UIUtils.getStatusBarHeight(activity), params(view).topMargin);
        // This move goes 5000 px right and down of the previous point, and the window clamps to
        // the right and bottom edges.
        touch(root, MotionEvent.ACTION_MOVE, 5000, 5000);
        assertEquals(shortSide - width, params(view).leftMargin);
        assertEquals(longSide - height, params(view).topMargin);

        // left of the middle: snaps to the left edge
        touch(root, MotionEvent.ACTION_MOVE, 5000 - shortSide / 2, 4900);
        // The release point is (0, 0) here and again below, yet the two snaps go to opposite
        // edges, so the moves before the release decide the side.
        touch(root, MotionEvent.ACTION_UP, 0, 0);
        // idleFor moves the looper clock 500 ms ahead and runs what was posted up to then, so
        // delayed steps of the snap finish before the margins are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(0, params(view).leftMargin);
        assertEquals(0, screenX(root));
        // The snapped position is saved in the FloatingViewManager singleton, which is where the
        // second activity's window gets its place.
        assertEquals(0, FloatingViewManager.getInstance().getFloatingViewPos().x);

        // right of the middle: snaps to the right edge
        drag(root, shortSide / 2, 0);
        touch(root, MotionEvent.ACTION_UP, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The top margin after the snap is kept to compare with the next activity's window.
        int top = params(view).topMargin;
        assertEquals(shortSide - width, params(view).leftMargin);
        assertEquals(shortSide - width, screenX(root));

        // the next activity shows its floating view at the saved position
        first.pause();
        ActivityController<AppCompatActivity> second = create();
        helper.show(second.get());
        second.start().resume().visible();
        idle();
        AbsFloatingView next = helper.getFloatingView(second.get());
        assertEquals(shortSide - width, params(next).leftMargin);
        assertEquals(top, params(next).topMargin);
        assertEquals(top, FloatingViewManager.getInstance().getFloatingViewPos().y);
    }
}
