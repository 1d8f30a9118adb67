/*
 * Robolectric tests for the two entry activities. Each reads its title and layout from
 * "multi_window_arguments" (model_name) and its page from "json_parameter" (urlStr and
 * tmHideNavgation). FCNewJsActivity hosts a TmNewJsFragment, and FCCordovaActivity hosts the
 * classic TMWebFragment. For both, the tests check the loaded URL, the header, and that recreation
 * leaves a single page in the container.
 */
package com.quavovik.tm_new_time.entrance;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.base.TMWebFragment;
import com.quavovik.tm_new_time.R;
import com.quavovik.tm_new_time.WebTestBase;
import com.quavovik.tm_new_time.entrance.frag.TmNewJsFragment;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FCEntranceTest extends WebTestBase {

    @Test
    public void entriesOpenTheirPagesFromMultiWindowArgumentsAndJsonParameter() {
        // The "url" in multi_window_arguments is empty, so the page must come from
        // json_parameter's relative urlStr.
        FCNewJsActivity newJs = start(FCNewJsActivity.class, extras(
                "multi_window_arguments", "{\"url\":\"\",\"model_name\":\"活动\",\"type\":2}",
                "json_parameter", "{\"urlStr\":\"/h5/act.html\",\"tmHideNavgation\":false}"));
        // tmHideNavgation false keeps the header, and model_name becomes the title.
        assertEquals(View.VISIBLE, newJs.findViewById(R.id.header_ic).getVisibility());
        assertEquals("活动", ((TextView) newJs.findViewById(R.id.title_tv)).getText().toString());
        Fragment page = newJs.getSupportFragmentManager().findFragmentById(R.id.user_center_ll_new_js);
        assertTrue(page instanceof TmNewJsFragment);
        WebView webView = page.getView().findViewById(R.id.view_web_newjs);
        assertEquals(server.baseUrl() + "/h5/act.html", page(webView).getLastLoadedUrl());
        // recreated (rotation, restore): the restored page only
        newJs = recreate(newJs);
        assertEquals(1, pagesIn(newJs, R.id.user_center_ll_new_js));
        newJs.findViewById(R.id.back_rl).performClick();
        assertTrue(newJs.isFinishing());

        String url = server.baseUrl() + "/h5/cordova.html";
        // An absolute urlStr is expected to load unchanged, with no base URL added.
        FCCordovaActivity cordova = start(FCCordovaActivity.class, extras(
                "multi_window_arguments", "{\"url\":\"\",\"model_name\":\"C\",\"type\":2}",
                "json_parameter", "{\"urlStr\":\"" + url + "\",\"tmHideNavgation\":true}"));
        // tmHideNavgation true hides the header.
        assertEquals(View.GONE, cordova.findViewById(R.id.header_ic).getVisibility());
        Fragment web = cordova.getSupportFragmentManager().findFragmentById(R.id.user_center_ll);
        assertTrue(web instanceof TMWebFragment);
        // The classic fragment's root view is the web view itself.
        assertEquals(url, page((WebView) web.getView()).getLastLoadedUrl());
        assertEquals(1, pagesIn(recreate(cordova), R.id.user_center_ll));
    }
}
