/*
 * Base class for the web container tests. Before each test a BackendServer is started and its base
 * URL becomes TMServerConfig.BASE_URL, so requests from the code under test reach it. Activities
 * started through start() are remembered; stopAll destroys them before stopping the server, and
 * recreate() uses the same list. Helpers build extras bundles, count fragments in a container,
 * drain the main looper, and reach the Robolectric shadow of the WebView under X5. Through that
 * shadow tests read loads and evaluated JavaScript and call the page's "android" interface
 * directly.
 */
package com.quavovik.tm_new_time;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.pelnelix.ventures.config.TMServerConfig;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;

/** Backend stand-in as BASE_URL, activities started with extras and destroyed afterwards, the page of an X5 WebView. */
public abstract class WebTestBase {
    protected BackendServer server;
    /**
     * Controllers in start order; recreate finds an activity here by identity and stopAll destroys
     * each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();

    @Before
    public void startBackend() throws Exception {
        server = BackendServer.start(0);
        // BASE_URL is static and is set before any activity starts, so every request that builds
        // on it goes to this server.
        TMServerConfig.BASE_URL = server.baseUrl();
    }

    @After
    public void stopAll() {
        // Activities are destroyed first and the server is stopped last.
        for (ActivityController<?> controller : started) {
            controller.destroy();
        }
        server.stop();
    }

    protected <T extends Activity> T start(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtras(extras);
        // setup takes the activity to resumed and visible; idle then runs posted work, such as
        // fragment transactions, before the activity is handed back.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        started.add(controller);
        idle();
        return controller.get();
    }

    /** The same activity recreated from its saved state (rotation, process restore). */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T recreate(T activity) {
        for (ActivityController<?> controller : started) {
            // Matched by identity; after recreate, controller.get returns the new instance, hence
            // the unchecked cast, and an activity not started here throws.
            if (controller.get() == activity) {
                controller.recreate();
                idle();
                return (T) controller.get();
            }
        }
        throw new IllegalArgumentException("not started here");
    }

    protected static int pagesIn(FragmentActivity activity, int containerId) {
        int count = 0;
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            // Counts the fragments whose container id matches, e.g. two pages stacked in the same
            // container give 2.
            count += fragment.getId() == containerId ? 1 : 0;
        }
        return count;
    }

    /** key, value, key, value ... (String, int or boolean values) */
    protected static Bundle extras(Object... keyValues) {
        Bundle bundle = new Bundle();
        // Pairs are read two at a time: an odd-length array indexes past the end, any value other
        // than Integer or Boolean must be a String or the cast throws, and a null value is stored
        // with putString.
        for (int i = 0; i < keyValues.length; i += 2) {
            String key = (String) keyValues[i];
            Object value = keyValues[i + 1];
            if (value instanceof Integer) {
                bundle.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                bundle.putBoolean(key, (Boolean) value);
            } else {
                bundle.putString(key, (String) value);
            }
        }
        return bundle;
    }

    protected static void idle() {
        Shadows.shadowOf(Looper.getMainLooper()).idle();
    }

    /** The system WebView X5 falls back to under Robolectric. */
    protected static ShadowWebView page(WebView webView) {
        return Shadows.shadowOf((android.webkit.WebView) webView.getView());
    }

    /** What a page does: android.postMessage(message). */
    protected static void postMessage(WebView webView, String message) {
        ((AnalyticsWebInterface) page(webView).getJavascriptInterface("android")).postMessage(message);
        // The interface may post work to the main thread, so the looper is drained before the test
        // asserts.
        idle();
    }
}
