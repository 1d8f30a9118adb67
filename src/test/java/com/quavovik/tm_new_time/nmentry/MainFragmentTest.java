/*
 * Robolectric test that hosts MainFragment through TMWebContainerActivity ("type" 1) after
 * pointing UrlUtil.URL_NMG at the shared server. It checks that the web view is the first child of
 * llRootView and which URLs leave the page. It also checks the loading animation that the
 * "android" JavaScript interface adds and that page finish later removes, and the reload and close
 * controls.
 */
package com.quavovik.tm_new_time.nmentry;

import android.net.Uri;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavovik.tm_new_time.AnalyticsWebInterface;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebTestBase;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_new_time.ui.TwoBallRotationProgressBar;
import com.quavovik.tm_new_time.util.UrlUtil;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowWebView;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest extends WebTestBase {

    @Test
    public void entryPageLoadsInPooledWebViewWithLoadingAnimationAndControls() {
        // Overwrites the static entry URL so the page comes from the test server; the load
        // assertion below compares against this same value.
        UrlUtil.URL_NMG = server.baseUrl() + "/nmg/index.html";
        TMWebContainerActivity activity = start(TMWebContainerActivity.class, extras("type", 1,
                "url", MainFragment.class.getName(), "param", "{\"title\":\"入口\"}"));
        RelativeLayout root = activity.findViewById(R.id.llRootView);
        // The web view is expected as the first child of the root layout; index 1 is where the
        // loading animation is checked later.
        WebView webView = (WebView) root.getChildAt(0);
        ShadowWebView page = page(webView);
        assertEquals(UrlUtil.URL_NMG, page.getLastLoadedUrl());
        assertEquals("入口", ((TextView) activity.findViewById(R.id.title_tv)).getText().toString());
        // phone, mail and other sites leave the page
        for (String url : new String[]{"tel:10086", "mailto:a@127.0.0.1", "https://other.test/a"}) {
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, url));
            // getNextStartedActivity takes the intent off the queue, so each loop pass checks only
            // the activity started for its own URL.
            assertEquals(Uri.parse(url), Shadows.shadowOf(activity).getNextStartedActivity().getData());
        }

        AnalyticsWebInterface js = (AnalyticsWebInterface) page.getJavascriptInterface("android");
        js.startLoadingAnimated();
        // Runs the UI work posted by the JavaScript call before the child count is checked.
        idle();
        assertTrue(root.getChildAt(1) instanceof TwoBallRotationProgressBar);
        webView.getWebViewClient().onPageFinished(webView, UrlUtil.URL_NMG);
        // Advances 1100 ms so that a removal of the animation delayed by up to that long runs,
        // leaving only the web view.
        Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals(1, root.getChildCount());

        activity.findViewById(R.id.right_tv).performClick();
        // The shadow counts reload calls, so exactly one shows the right text button reloads the
        // page once.
        assertEquals(1, page.getReloadInvocations());
        View close = activity.findViewById(R.id.right_iv);
        assertEquals(View.VISIBLE, close.getVisibility());
        close.performClick();
        assertTrue(activity.isFinishing());
    }
}
