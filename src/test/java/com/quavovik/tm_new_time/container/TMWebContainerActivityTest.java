/*
 * Robolectric tests for TMWebContainerActivity. Each test launches it with extras and then checks
 * three things: which fragment sits in the R.id.tm_web_container_fl container, what URL that
 * fragment's web view loaded last, and how the title and header views are set. With "type" 1,
 * "url" names a class: a fragment class is hosted, an activity class is started in its place, and
 * an unknown class gives an ErrorFragment. With "type" 2, "url" is a page, and relative paths are
 * expected to load with the shared server's base URL in front.
 */
package com.quavovik.tm_new_time.container;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonObject;
import com.pelnelix.ventures.base.TMWebFragment;
import com.pelnelix.ventures.tools.GsonUtil;
import com.quavovik.tm_new_time.ErrorFragment;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebTestBase;
import com.quavovik.tm_new_time.entrance.FCCordovaActivity;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TMWebContainerActivityTest extends WebTestBase {

    /**
     * Looks up the fragment currently attached to the activity's container view; findFragmentById
     * gives null when none is there, so a wrong layout shows up as a failed instanceof check.
     */
    private static Fragment hosted(TMWebContainerActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.tm_web_container_fl);
    }

    @Test
    public void findNormalActionHostsTheNewJsPageByClassName() {
        // Resolving the bare action through the package manager checks the manifest: this action
        // must reach the container activity.
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(new Intent("com.pelnelix.ventures.find.normal"), 0);
        assertEquals(TMWebContainerActivity.class.getName(), info.activityInfo.name);

        // The fragment class name goes in "url", and "param" is JSON whose urlStr is a
        // server-relative path.
        TMWebContainerActivity activity = start(TMWebContainerActivity.class, extras("type", 1,
                "url", "com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment",
                "param", "{\"urlStr\":\"/h5/news.html\"}"));

        Fragment fragment = hosted(activity);
        assertTrue(fragment instanceof TmNewJsFragment);
        WebView webView = fragment.getView().findViewById(R.id.view_web_newjs);
        // The relative urlStr "/h5/news.html" must be loaded as base URL plus that path.
        assertEquals(server.baseUrl() + "/h5/news.html", page(webView).getLastLoadedUrl());
    }

    @Test
    public void jsInjectPageAddsItsScriptWhenThePageHasLoaded() {
        // The script URL is absolute, so the assertion below can look for it verbatim inside the
        // injected code.
        String js = server.baseUrl() + "/h5/inject.js";
        Fragment fragment = hosted(start(TMWebContainerActivity.class, extras("type", 1,
                "url", "com.quavovik.tm_new_time.entrance.frag.TMFragmentJsInject",
                "param", "{\"urlStr\":\"/h5/inject.html\",\"jsurl\":\"" + js + "\",\"title\":\"Inject\"}")));
        WebView webView = fragment.getView().findViewById(R.id.wvJsInject);
        assertEquals(server.baseUrl() + "/h5/inject.html", page(webView).getLastLoadedUrl());
        assertEquals("Inject", ((TextView) fragment.getView().findViewById(R.id.tvInjectTitle)).getText().toString());
        // Robolectric's web view does not really load pages, so the page-finished callback is
        // invoked by hand to set off the injection.
        webView.getWebViewClient().onPageFinished(webView, server.baseUrl() + "/h5/inject.html");
        // Advances the main looper by 600 ms, so any injection posted with a delay of up to that
        // long gets to run before the check.
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        // The injected script reaches the web view as a load, so it replaces the page as the last
        // loaded URL.
        String script = page(webView).getLastLoadedUrl();
        assertTrue(script.startsWith("javascript:") && script.contains("newscript.src=\"" + js + "\""));
    }

    @Test
    public void h5TypeMergesParamsPrefixesRelativeUrlAndHidesTitleBar() {
        // Three JSON sources are given, each with its own title ("J", "P", "A"), so the assertions
        // show which one wins for each field.
        TMWebContainerActivity activity = start(TMWebContainerActivity.class, extras("type", 2,
                "url", "/h5/list.html?isNewJS=1",
                "json_parameter", "{\"id\":\"7\",\"title\":\"J\"}",
                "param", "{\"title\":\"P\",\"tmHideNavgation\":1}",
                "androidParam", "{\"title\":\"A\"}"));

        Fragment fragment = hosted(activity);
        assertTrue(fragment instanceof TMWebContainerFragment);
        String url = server.baseUrl() + "/h5/list.html?isNewJS=1";
        assertEquals(url, page((WebView) fragment.getView().findViewById(R.id.wvWebContainer)).getLastLoadedUrl());
        // paramStr carries the "id" taken from json_parameter.
        assertEquals("7", fragment.getArguments().getString("paramStr"));
        // The title from androidParam ("A") wins over the ones in param ("P") and json_parameter
        // ("J").
        assertEquals("A", fragment.getArguments().getString("title"));
        JsonObject param = GsonUtil.gson.fromJson(fragment.getArguments().getString("param"), JsonObject.class);
        // The merged param gets urlStr set to the full URL and keeps tmHideNavgation from param.
        assertEquals(url, param.get("urlStr").getAsString());
        assertEquals(1, param.get("tmHideNavgation").getAsInt());
        assertEquals("A", ((TextView) fragment.getView().findViewById(R.id.tvWebContainerTitle)).getText().toString());
        // tmHideNavgation 1 hides both the activity's header and the fragment's own title bar.
        assertEquals(View.GONE, activity.findViewById(R.id.header_ic).getVisibility());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.icWebContainer).getVisibility());

        // no isNewJS: the classic web fragment, unless forced
        String plain = server.baseUrl() + "/h5/plain.html";
        Fragment classic = hosted(start(TMWebContainerActivity.class, extras("type", 2, "url", plain)));
        assertTrue(classic instanceof TMWebFragment);
        // The classic fragment's root view is itself the web view, hence the cast of getView().
        assertEquals(plain, page((WebView) classic.getView()).getLastLoadedUrl());
        assertTrue(hosted(start(TMWebContainerActivity.class, extras("type", 2, "url", plain,
                "is_force_new_js", true))) instanceof TMWebContainerFragment);
        // recreated (rotation, restore): the restored page only
        assertEquals(1, pagesIn(recreate(activity), R.id.tm_web_container_fl));
    }

    @Test
    public void nativeTypeStartsActivityOrShowsErrorForUnknownClass() {
        // Naming an activity class instead of a fragment class makes the container start that
        // activity.
        TMWebContainerActivity activity = start(TMWebContainerActivity.class, extras("type", 1,
                "url", FCCordovaActivity.class.getName(), "param", "{\"title\":\"Mine\"}"));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals(FCCordovaActivity.class.getName(), next.getComponent().getClassName());
        // The title from param is passed on as an extra.
        assertEquals("Mine", next.getStringExtra("title"));
        // After forwarding, the container finishes itself.
        assertTrue(activity.isFinishing());

        // A class name that cannot be found must not crash the activity; the container shows an
        // ErrorFragment instead.
        TMWebContainerActivity missing = start(TMWebContainerActivity.class, extras("type", 1,
                "url", "com.quavovik.tm_new_time.NoSuchFragment"));
        assertTrue(hosted(missing) instanceof ErrorFragment);
    }
}
