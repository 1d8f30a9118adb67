/*
 * Exercises TMMainHeadView, the header that addHeadView builds into a parent layout from
 * config.topStyle, using the server and home config from NewsHomeTestBase. setUp gives each test a
 * vertical LinearLayout as content and a fragment committed synchronously to host the header.
 * Tests build every style from 1 to 10, drive the style 1 publish menu whose rows arrive from the
 * server into the private menuDataList, and follow permission requests through PermissionActivity.
 * The logged-in user is a TMUser saved with TMSharedPUtil, and its member code decides the
 * identity and account state the menu sees: M2002 is not certified and M1002 is frozen.
 */
package com.pelnelix.ventures.tm_qing_news.ui;

import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.pelnelix.ventures.TMApplication;
import com.pelnelix.ventures.bean.TMUser;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.tm_qing_news.NewsHomeTestBase;
import com.pelnelix.ventures.tm_qing_news.R;
import com.pelnelix.ventures.tm_qing_news.pojo.MenuResp;
import com.pelnelix.ventures.tools.GsonUtil;
import com.yanzhenjie.permission.PermissionActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;


@RunWith(RobolectricTestRunner.class)
public class TMMainHeadViewTest extends NewsHomeTestBase {
    private Fragment fragment;
    private LinearLayout parent;

    @Before
    public void setUp() {
        parent = new LinearLayout(activity);
        parent.setOrientation(LinearLayout.VERTICAL);
        activity.setContentView(parent);
        fragment = new Fragment();
        // commitNow attaches the fragment before any test body runs; it is added without a
        // container and only serves as the header's host.
        activity.getSupportFragmentManager().beginTransaction().add(fragment, "home").commitNow();
    }

    @After
    public void tearDown() {
        // headerOfEveryStyle sets these JVM-wide proxy properties; clearing them keeps HTTP in
        // later tests from going through the proxy.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
    }

    private static void login(String memberCode) {
        // The user is built from JSON with only member_code and point set; point 120 is what style
        // 6 shows in tv_grads.
        TMSharedPUtil.saveTMUser(RuntimeEnvironment.getApplication(),
                GsonUtil.gson.fromJson("{\"member_code\":\"" + memberCode + "\",\"point\":120}", TMUser.class));
    }

    private View head(int style) {
        // Changes the shared config, then rebuilds the header into an emptied parent, so exactly
        // one header view is present.
        config.topStyle = style;
        parent.removeAllViews();
        new TMMainHeadView(fragment).addHeadView(config, parent);
        return parent;
    }

    @Test
    public void headerOfEveryStyle() throws Exception {
        // the fixed weather host reaches the stand-in through the proxy setting
        System.setProperty("http.proxyHost", "127.0.0.1");
        // replaceAll removes everything up to the last colon, leaving the port: a base URL ending
        // in ":54321" gives "54321".
        System.setProperty("http.proxyPort", server.baseUrl().replaceAll(".*:", ""));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(ACCESS_FINE_LOCATION);
        login("M1001");
        // shown[style - 1] is a view that the header of that style is expected to contain, so each
        // style from 1 to 10 is checked by one id.
        int[] shown = {R.id.logo, R.id.white_search_logo, R.id.yellow_wea_logo, R.id.wea_service_logo, R.id.camera_logo,
                R.id.tv_grads, R.id.white_long_logo, R.id.white_short_logo, R.id.image_whitehead_scan, R.id.camera};
        for (int style = 1; style <= 10; style++) {
            assertNotNull("style " + style, head(style).findViewById(shown[style - 1]));
            assertEquals(1, parent.getChildCount());
            if (style == 1) {
                // the logo the stand-in hands out loads (Glide clears the placeholder until then)
                ImageView logo = parent.findViewById(R.id.logo);
                // Glide loads asynchronously, so await polls until the logo has a drawable.
                await(() -> logo.getDrawable() != null);
            } else if (style == 3) {
                // no location under the host: the configured area and its weather
                TextView area = parent.findViewById(R.id.tv_yellow_area);
                TextView weather = parent.findViewById(R.id.yellow_temperature);
                await(() -> "晴 23℃".equals(weather.getText().toString()));
                assertEquals("西湖区", area.getText().toString());
            } else if (style == 4) {
                assertTrue(((TextView) parent.findViewById(R.id.wea_service_weak)).getText().toString().startsWith("星期"));
                // The lunar date must be the lunar-calendar prefix, an optional leap marker, one
                // month character and two day characters.
                assertTrue(((TextView) parent.findViewById(R.id.wea_service_date_nl)).getText().toString().matches("农历闰?.月.."));
            } else if (style == 6) {
                assertEquals("120", ((TextView) parent.findViewById(R.id.tv_grads)).getText().toString());
            }
        }
        // parent still holds the style 10 header built last, whose search bar starts
        // TMNewsSearchActivity.
        parent.findViewById(R.id.linear_white_search).performClick();
        assertEquals(TMNewsSearchActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /** Style 1 header for the user, once the publish menu has come. */
    private View menuButton(String memberCode) throws Exception {
        login(memberCode);
        config.topStyle = 1;
        parent.removeAllViews();
        TMMainHeadView head = new TMMainHeadView(fragment);
        head.addHeadView(config, parent);
        // menuDataList is private and fills only when the menu request answers, so it is read by
        // reflection and awaited until non-empty.
        Field menu = TMMainHeadView.class.getDeclaredField("menuDataList");
        menu.setAccessible(true);
        await(() -> {
            try {
                return !((List<?>) menu.get(head)).isEmpty();
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        // R.id.matrixa is the button that opens the publish menu.
        return parent.findViewById(R.id.matrixa);
    }

    /** Opens the menu, taps the row named so and returns the screen it started. */
    private Intent tap(View button, String row) {
        button.performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = popup.getContentView().findViewById(R.id.popup_listView);
        // Rows are matched on MenuData.name, and each matching row is clicked with a freshly
        // created row view at its position; the popup must have closed afterwards.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (row.equals(((MenuResp.MenuData) list.getAdapter().getItem(i)).name)) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            }
        }
        assertFalse(popup.isShowing());
        // Null when the tap started nothing.
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void grant(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
    }

    @Test
    public void publishMenuOpensOnlyWithAllFivePermissions() throws Exception {
        View button = menuButton("M1001");
        // With only four of the five permissions, the click shows no popup and starts
        // PermissionActivity instead; granting WRITE_EXTERNAL_STORAGE then lets the menu open.
        grant(CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO, READ_EXTERNAL_STORAGE);
        button.performClick();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertEquals(PermissionActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        grant(WRITE_EXTERNAL_STORAGE);
        Intent article = tap(button, "发文章");
        assertEquals("com.pelnelix.ventures.find.normal", article.getAction());
        assertEquals(server.baseUrl() + "/h5/media/publish?class_type=article_type", article.getStringExtra("url"));
        assertEquals(2, article.getIntExtra("type", 0));
        Intent video = tap(button, "发视频");
        assertEquals(Intent.ACTION_GET_CONTENT, video.getAction());
        assertEquals("video/*", video.getType());
        // The personal centre row carries the matrix id in the URL.
        assertEquals(server.baseUrl() + "/h5/media/matrix?matrix_id=7", tap(button, "个人中心").getStringExtra("url"));
    }

    @Test
    public void menuChecksLoginIdentityAndFrozenAccount() throws Exception {
        grant(CAMERA, ACCESS_FINE_LOCATION, RECORD_AUDIO, READ_EXTERNAL_STORAGE, WRITE_EXTERNAL_STORAGE);
        // not certified (identity 0): Q&A still opens, publishing goes to certification
        View button = menuButton("M2002");
        assertEquals(server.baseUrl() + "/h5/media/publish?class_type=QA_type", tap(button, "问答").getStringExtra("url"));
        // For the uncertified user, the article row opens the asset page instead of the publish
        // page.
        assertEquals(server.baseUrl() + "/h5/media/asset", tap(button, "发文章").getStringExtra("url"));
        // frozen (effect 0): a toast and nothing opens
        button = menuButton("M1002");
        assertNull(tap(button, "发图片"));
        // The frozen account starts nothing and leaves a message with what 1 pending on the
        // application's toast strategy.
        assertTrue(TMApplication.getToastStrategy().hasMessages(1));
        // logged out meanwhile: the login screen
        TMSharedPUtil.clearTMUser(activity);
        // Clearing the user after the menu has loaded turns the same tap into the login action.
        assertEquals("com.pelnelix.ventures.usercenter.login", tap(button, "发图片").getAction());
    }

    @Test
    public void deniedScanPermissionAsksForSettings() throws Exception {
        // No permissions are granted here, so the scan icon of the style 2 header starts
        // PermissionActivity.
        head(2).findViewById(R.id.image_whitehead_scan).performClick();
        Intent request = shadowOf(activity).getNextStartedActivity();
        // The activity is only created so that its onRequestPermissionsResult can be called by
        // hand with the permissions the intent asked for.
        PermissionActivity permissionActivity = Robolectric.buildActivity(PermissionActivity.class, request).create().get();
        String[] asked = request.getStringArrayExtra("KEY_INPUT_PERMISSIONS");
        int[] denied = new int[asked.length];
        Arrays.fill(denied, PackageManager.PERMISSION_DENIED);
        // Denying every asked permission ends in the toast and a dialog that asks the user to open
        // settings.
        permissionActivity.onRequestPermissionsResult(1, asked, denied);
        assertEquals("请开启必要的权限", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
