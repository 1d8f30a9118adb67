package com.pelnelix.ventures.usercenter;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.usercenter.server.bean.MemberInfo;
import com.pelnelix.ventures.usercenter.utils.CheckRightUtil;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/**
 * Starts the backend stand-in for each test and logs in through the login screen.
 */
public abstract class UcTestSupport {
    protected BackendServer server;

    @Before
    public void startServer() throws Exception {
        server = BackendServer.start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
        MemberInfo.clear();
        CheckRightUtil.getInstance().canteditInformation = false;
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper, with its clock moved on a little (for delayed posts and animations). */
    public static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Runs the main looper until the condition holds (HTTP answers come from another thread). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    /** Logs in with the login screen; returns it (finishing on success). */
    public static UserCenterActivity login(String mobile, String password) {
        UserCenterActivity activity = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
        ((EditText) activity.findViewById(R.id.et_login_mobile)).setText(mobile);
        ((EditText) activity.findViewById(R.id.et_login_password)).setText(password);
        activity.findViewById(R.id.btn_login_submit).performClick();
        return activity;
    }

    /** Logs in the seeded member and saves the site config the bind calls send. */
    public static void loginMember() {
        UserCenterActivity activity = login("13812345678", "secret1");
        waitFor(activity::isFinishing);
        TMSharedPUtil.saveTMBaseConfig(RuntimeEnvironment.getApplication(), new TMBaseConfig(TMServerConfig.BASE_URL, "S01"));
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    public static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return Robolectric.buildActivity(type).setup().get();
    }
}
