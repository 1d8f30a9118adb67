/*
 * Tests the web container fragment inside TMWebContainerActivity through its page bridge. JSON
 * messages posted to the "android" interface set the title, hide or show the title bar, and place
 * a share button in one of two spots. Login and QR results are pushed into the page with
 * evaluateJavascript only after the page asked for them, and clearing the user pushes a logout
 * callback. Further tests cover back navigation through history, URL overriding for external
 * schemes, the file chooser, and a view that is destroyed and rebuilt. Each test starts on the
 * same bridge page opened in @Before.
 */
package com.quavovik.tm_new_time.base;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tools.TMLoginManager;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebTestBase;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;
import com.quavovik.tm_new_time.event.QREvent;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebView;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class BaseWebContainerFragmentTest extends WebTestBase {
    private TMWebContainerActivity activity;
    private BaseWebContainerFragment fragment;
    private WebView webView;
    private ShadowWebView page;

    @Before
    public void openPage() {
        // type 2 with a relative url on the test server; the param JSON's title is what the title
        // falls back to when the page sends an empty one.
        activity = start(TMWebContainerActivity.class, extras("type", 2, "url", "/h5/bridge.html",
                "is_force_new_js", true, "param", "{\"title\":\"Bridge\"}"));
        // The fragment sits in tm_web_container_fl; page is the WebView shadow used to read
        // evaluated JavaScript and loaded URLs.
        fragment = (BaseWebContainerFragment) activity.getSupportFragmentManager().findFragmentById(R.id.tm_web_container_fl);
        webView = fragment.getView().findViewById(R.id.wvWebContainer);
        page = page(webView);
    }

    private View view(int id) {
        return fragment.getView().findViewById(id);
    }

    @Test
    public void pageMessagesSetTitleTitleBarAndShareButton() {
        TextView title = (TextView) view(R.id.tvWebContainerTitle);
        // A non-empty pageTitle replaces the title; an empty one restores "Bridge" from the param
        // extra.
        postMessage(webView, "{\"method\":\"setPageTitle\",\"data\":{\"pageTitle\":\"From page\"}}");
        assertEquals("From page", title.getText().toString());
        postMessage(webView, "{\"method\":\"setPageTitle\",\"data\":{\"pageTitle\":\"\"}}");
        assertEquals("Bridge", title.getText().toString());
        // An empty message is posted, and the messages after it must still be handled.
        postMessage(webView, "");
        // tmHideNavgation 1 hides the title bar include and 0 shows it again.
        postMessage(webView, "{\"method\":\"setTitleBar\",\"data\":{\"tmHideNavgation\":1}}");
        assertEquals(View.GONE, view(R.id.icWebContainer).getVisibility());
        postMessage(webView, "{\"method\":\"setTitleBar\",\"data\":{\"tmHideNavgation\":0}}");
        assertEquals(View.VISIBLE, view(R.id.icWebContainer).getVisibility());

        postMessage(webView, "{\"method\":\"createShareFunctionButton\",\"data\":{\"shareButtonImage\":\""
                + server.baseUrl() + "/share.png\",\"title\":\"S\",\"url\":\"http://127.0.0.1/s\"}}");
        assertEquals(View.VISIBLE, view(R.id.rlWebContainerRight).getVisibility());
        assertEquals(View.GONE, view(R.id.flWebContainerShare).getVisibility());
        view(R.id.rlWebContainerRight).performClick();
        Intent send = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("S http://127.0.0.1/s", send.getStringExtra(Intent.EXTRA_TEXT));
        // An empty image with showLocation 1 moves the button to flWebContainerShare and hides the
        // right one.
        postMessage(webView, "{\"method\":\"createShareFunctionButton\",\"data\":{\"shareButtonImage\":\"\",\"showLocation\":1}}");
        assertEquals(View.GONE, view(R.id.rlWebContainerRight).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.flWebContainerShare).getVisibility());
    }

    @Test
    public void loginLogoutAndQrAnswersReachThePageOnlyWhenAsked() {
        // A login the page did not ask for evaluates nothing, so the last evaluated script stays
        // null.
        TMSharedPUtil.saveTMUser(activity, user("tok-1"));
        TMLoginManager.notifyLogin();
        assertEquals(null, page.getLastEvaluatedJavascript());

        // The login message starts the login screen by its action; the next notifyLogin sends
        // nativeLoginCallback with the user data, including its token.
        postMessage(webView, "{\"method\":\"login\"}");
        assertEquals("com.pelnelix.ventures.usercenter.login", Shadows.shadowOf(activity).getNextStartedActivity().getAction());
        TMLoginManager.notifyLogin();
        assertTrue(page.getLastEvaluatedJavascript().contains("nativeLoginCallback({"));
        assertTrue(page.getLastEvaluatedJavascript().contains("tok-1"));
        // A hand-evaluated "mark" stays the last script after another notifyLogin, so one page
        // request is answered only once.
        webView.evaluateJavascript("mark", null);
        TMLoginManager.notifyLogin();
        assertEquals("mark", page.getLastEvaluatedJavascript());

        // clearing the user (settings' logout, a 501) is the logout the page hears of
        TMSharedPUtil.clearTMUser(activity);
        assertTrue(page.getLastEvaluatedJavascript().contains("nativeLogoutCallback()"));

        // scanQRCode records a time in the fragment; a QREvent answers the page only if its time
        // matches, so time + 1 is ignored and the matching event calls nativeQRCallback with the
        // code quoted.
        postMessage(webView, "{\"method\":\"scanQRCode\"}");
        long time = fragment.getQrCodeTime();
        assertTrue(time > 0);
        EventBus.getDefault().post(new QREvent(time + 1, "other"));
        assertFalse(page.getLastEvaluatedJavascript().contains("nativeQRCallback"));
        EventBus.getDefault().post(new QREvent(time, "code-1"));
        assertTrue(page.getLastEvaluatedJavascript().contains("nativeQRCallback(\"code-1\")"));
    }

    @Test
    public void backGoesBackInHistoryBeforeFinishing() {
        // Two history entries make going back possible; a back press goes back once and leaves the
        // activity running, while the title bar's back button finishes it whatever the history
        // holds.
        page.pushEntryToHistory(server.baseUrl() + "/h5/bridge.html");
        page.pushEntryToHistory(server.baseUrl() + "/h5/second.html");
        activity.onBackPressed();
        assertEquals(1, page.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        view(R.id.rlWebContainerBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void externalSchemesGoToViewIntentsAndLinksStayInPage() {
        ShadowActivity shadow = Shadows.shadowOf(activity);
        // Each URL, an https link to another host included, must be overridden and turned into an
        // ACTION_VIEW intent with that same Uri.
        for (String url : new String[]{"tel:10086", "mailto:a@127.0.0.1", "weixin://dl/chat", "https://other.test/a"}) {
            assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, url));
            Intent view = shadow.getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(Uri.parse(url), view.getData());
        }
        String link = server.baseUrl() + "/h5/next.html";
        // A link under the test server's base URL is also overridden, but it loads in the WebView
        // and starts nothing.
        assertTrue(webView.getWebViewClient().shouldOverrideUrlLoading(webView, link));
        assertEquals(null, shadow.getNextStartedActivity());
        assertEquals(link, page.getLastLoadedUrl());
    }

    @Test
    public void fileInputWithoutImageOrVideoTypeOpensTheFilePicker() {
        // A single empty accept type with capture off, so no image or video type is requested.
        WebChromeClient.FileChooserParams params = new WebChromeClient.FileChooserParams() {
            public int getMode() { return MODE_OPEN; }
            public String[] getAcceptTypes() { return new String[]{""}; }
            public boolean isCaptureEnabled() { return false; }
            public CharSequence getTitle() { return null; }
            public String getFilenameHint() { return null; }
            public Intent createIntent() { return null; }
        };
        assertTrue(webView.getWebChromeClient().onShowFileChooser(webView, uris -> { }, params));
        Intent pick = Shadows.shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("*/*", pick.getType());
        assertArrayEquals(new String[]{"video/*", "image/*"}, pick.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
    }

    @Test
    public void pageViewMadeAgainStillHearsThePage() {
        // Detaching and re-attaching destroys and rebuilds the fragment's view and its WebView, so
        // the new WebView is looked up again before posting.
        activity.getSupportFragmentManager().beginTransaction().detach(fragment).commitNow();
        activity.getSupportFragmentManager().beginTransaction().attach(fragment).commitNow();
        webView = fragment.getView().findViewById(R.id.wvWebContainer);
        postMessage(webView, "{\"method\":\"setPageTitle\",\"data\":{\"pageTitle\":\"Again\"}}");
        assertEquals("Again", ((TextView) view(R.id.tvWebContainerTitle)).getText().toString());
    }

    /**
     * Builds a TMUser with only a token set, enough for the login callback to carry it.
     */
    private static TMUser user(String token) {
        TMUser user = new TMUser();
        user.setToken(token);
        return user;
    }
}
