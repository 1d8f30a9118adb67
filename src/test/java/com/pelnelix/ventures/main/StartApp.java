/*
 * Drives one scripted walk through the app. It logs in, opens the launcher, runs the
 * access-control service by hand, then captures the popup, the three tabs and several user-center
 * and web activities. open builds each activity from an intent and idles. shot draws a view tree
 * into a PNG and prints the texts that collectTexts finds in it. pause and waitFor keep the main
 * looper and background threads moving: pause for a fixed time, waitFor until a condition holds or
 * about 10 s pass. The server and proxy properties are set up first and torn down in finally.
 */
package com.pelnelix.ventures.main;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.pelnelix.ventures.R;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tianmagongchang.app.GetForbiddenService;
import com.pelnelix.ventures.tools.TMSharedP;
import com.pelnelix.ventures.usercenter.UserCenterActivity;
import com.pelnelix.ventures.usercenter.view.UserCollectionV2Activity;
import com.pelnelix.ventures.usercenter.view.message.MessageBadgeSettingsActivity;
import com.pelnelix.ventures.usercenter.view.setting.AccountSecurityActivity;
import com.pelnelix.ventures.usercenter.view.setting.SystemSettingsV2Activity;
import com.quavovik.tm_new_time.container.TMWebContainerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * The start command (README): the backend stand-in on a free port, then the app under Robolectric
 * pointed at it. Each screen it opens is saved as target/screens/NAME.png and its visible texts are
 * printed. Not a test of its own: surefire runs it only when asked (-Dtest=StartApp).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = BackendServer.start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
        System.setProperty("http.proxyHost", "127.0.0.1");
        // The proxy port is the text after the last colon of the base URL, so ":41234" gives
        // "41234".
        System.setProperty("http.proxyPort", server.baseUrl().replaceAll(".*:", ""));
        System.out.println("backend stand-in at " + server.baseUrl());
        // what a person allows when the header asks for the location
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        // Everything that uses the server is inside try, so finally stops the server and clears
        // the JVM-wide proxy settings even when a wait times out.
        try {
            UserCenterActivity login = open(UserCenterActivity.class, null);
            ((EditText) login.findViewById(R.id.et_login_mobile)).setText("13812345678");
            ((EditText) login.findViewById(R.id.et_login_password)).setText("secret1");
            // The login shot is taken after the fields are filled, so the typed values appear in
            // the image.
            shot("login", login);
            login.findViewById(R.id.btn_login_submit).performClick();
            // A stored user means the login has finished, so the launcher opened next starts
            // logged in.
            waitFor(() -> TMSharedPUtil.getTMUser(login) != null);

            BottomNavigationActivity launcher = open(BottomNavigationActivity.class, null);
            // the host's part: Robolectric only records startService, so run the service the launcher started
            GetForbiddenService service = Robolectric.buildService(GetForbiddenService.class,
                    shadowOf(launcher).getNextStartedService()).create().startCommand(0, 1).get();
            // Waits until the service has called stopSelf, after which its stored values are read
            // back.
            waitFor(() -> shadowOf(service).isStoppedBySelf());
            idle();
            // Prints what the service stored in the tm_sp preferences and whether the launcher is
            // still open.
            System.out.println("ACCESS CONTROL forbidden_do=" + TMSharedP.getInt(launcher, "tm_sp", "forbidden_do")
                    + " forbidden_tips='" + TMSharedP.getString(launcher, "tm_sp", "forbidden_tips") + "' launcher open: " + !launcher.isFinishing());
            waitFor(() -> launcher.findViewById(R.id.home_list) != null);
            waitFor(() -> popup(launcher) != null);
            // Unlike waitFor, pause always waits the full time, so late content has time to arrive
            // before the shot.
            pause(2000);
            // The dialog has its own window, so the shot uses that window's decor view rather than
            // the activity's.
            shot("popup", popup(launcher).getDialog().getWindow().getDecorView());
            popup(launcher).dismiss();
            pause(3000);
            shot("launcher-home", launcher);
            TabLayout tabs = launcher.findViewById(R.id.main_tabs);
            tabs.getTabAt(1).select();
            pause(1500);
            shot("launcher-web", launcher);
            tabs.getTabAt(2).select();
            pause(1500);
            shot("launcher-mine", launcher);

            // The settings screen is shot right after open, with no pause.
            shot("settings", open(SystemSettingsV2Activity.class, null));
            Activity collections = open(UserCollectionV2Activity.class, null);
            pause(1500);
            shot("collections", collections);
            Activity badges = open(MessageBadgeSettingsActivity.class, null);
            pause(1500);
            shot("message-badge", badges);
            Activity security = open(AccountSecurityActivity.class, null);
            pause(1500);
            shot("account-security", security);
            // The container activity reads these extras, and url points the page at the server's
            // /api/configs path.
            Bundle page = new Bundle();
            page.putString("url", server.baseUrl() + "/api/configs");
            page.putString("model_name", "Web page");
            page.putInt("type", 2);
            page.putBoolean("is_force_new_js", true);
            Activity web = open(TMWebContainerActivity.class, page);
            pause(1000);
            shot("web-page", web);
        } finally {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            server.stop();
        }
    }

    /**
     * Builds the activity from an explicit intent with optional extras, brings it to visible and
     * idles. Activities are left running, so earlier screens stay alive while later ones open.
     */
    private static <T extends Activity> T open(Class<T> type, Bundle extras) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        T activity = Robolectric.buildActivity(type, intent).setup().visible().get();
        idle();
        return activity;
    }

    /**
     * Returns the first DialogFragment among the launcher's top-level fragments, or null while
     * none has been added.
     */
    private static DialogFragment popup(BottomNavigationActivity activity) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment) {
                return (DialogFragment) fragment;
            }
        }
        return null;
    }

    private static void shot(String name, Activity activity) throws Exception {
        // An activity's shot covers its window's whole decor view tree.
        shot(name, activity.getWindow().getDecorView());
    }

    private static void shot(String name, View root) throws Exception {
        // Idles first so pending layout and posted updates are done before drawing.
        idle();
        // Each side is at least 1 px because Bitmap.createBitmap rejects a zero width or height,
        // as for a view never laid out. Under the 360x640 dp xhdpi config, a full window comes out
        // at 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the files land under target/screens of
        // wherever the run started.
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        List<String> texts = new ArrayList<>();
        collectTexts(root, texts);
        System.out.println("SCREEN " + name + " -> " + file.getAbsolutePath() + "\n  texts: " + texts);
    }

    private static void collectTexts(View view, List<String> texts) {
        // isShown is false when the view or any ancestor is not visible, so a hidden subtree is
        // skipped as a whole and its texts are not printed.
        if (!view.isShown()) {
            return;
        }
        // Texts are added depth-first, each parent before its children and children in index
        // order, and empty texts are skipped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void pause(long millis) throws InterruptedException {
        // This is wall-clock time, not looper time: the loop idles every 20 ms until the clock
        // passes the end, so a 2000 ms pause is about 100 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            idle();
            Thread.sleep(20);
        }
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 20 ms sleep, about 10 s plus idle time, which the error message
        // rounds to 10 s.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            idle();
            Thread.sleep(20);
        }
        if (!condition.getAsBoolean()) {
            // Throwing an AssertionError makes JUnit report a failed run at the step that never
            // got there.
            throw new AssertionError("the app did not get there in 10 s");
        }
    }
}
