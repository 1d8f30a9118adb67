/*
 * Runs GetForbiddenService under Robolectric against a local BackendServer and checks the
 * forbidden flag and tips that the service reads from the server's /api/configs list. Each test
 * edits the server's configs JSON or routes, saves a TMBaseConfig that points at the server, and
 * starts the service. It then inspects the Message sent back through the Messenger extra and the
 * values left in the tm_sp preferences. TMServerConfig.BASE_URL is a static shared by every test,
 * so setUp and tearDown both reset it to DEFAULT_URL. The last test expects the stored domain to
 * replace BASE_URL only while BASE_URL still holds that default.
 */
package com.pelnelix.ventures.tianmagongchang.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Messenger;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.pelnelix.ventures.bean.TMBaseConfig;
import com.pelnelix.ventures.bean.utils.TMSharedPUtil;
import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.tools.TMSharedP;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.atomic.AtomicInteger;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class GetForbiddenServiceTest {

    /**
     * BASE_URL is reset to this value around each test; it differs from server.baseUrl(), so the
     * first test can see the service swap it for the stored domain.
     */
    private static final String DEFAULT_URL = "http://203.0.113.66";
    private BackendServer server;
    private Context context;
    /**
     * Copy of the message the service sends back; it stays null until the reply arrives, and
     * startService stops waiting as soon as it is set.
     */
    private Message reply;

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the server pick a free port; the real address is only known through
        // server.baseUrl().
        server = BackendServer.start(0);
        context = RuntimeEnvironment.getApplication();
        // BASE_URL is static and would keep one test's value into the next, so every test starts
        // from the same default.
        TMServerConfig.BASE_URL = DEFAULT_URL;
    }

    @After
    public void tearDown() {
        server.stop();
        TMServerConfig.BASE_URL = DEFAULT_URL;
    }

    /** Starts the service as the launcher does and waits up to 5 s for the reply on the main looper. */
    private void startService() throws InterruptedException {
        Handler handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Message.obtain(msg) takes a copy because the looper recycles the original once
                // handleMessage returns.
                reply = Message.obtain(msg);
            }
        };
        Intent intent = new Intent(context, GetForbiddenService.class)
                .putExtra("forbiddenMessenger", new Messenger(handler));
        // startCommand(0, 1) delivers the intent with flags 0 and start id 1, as a normal start
        // would; the reply comes later, so the loop below polls for it.
        Robolectric.buildService(GetForbiddenService.class, intent).create().startCommand(0, 1);
        // Up to 250 rounds of idling the main looper, which lets the handler run, and sleeping 20
        // ms: about 5 s in all. If reply is still null, the asserts fail with a
        // NullPointerException.
        for (int i = 0; i < 250 && reply == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    /**
     * Rewrites the value of each entry whose key matches; a key missing from the server's list is
     * ignored, so this cannot add new keys.
     */
    private void setConfig(String key, String value) {
        for (int i = 0; i < configs().size(); i++) {
            JsonObject entry = configs().get(i).getAsJsonObject();
            if (entry.get("key").getAsString().equals(key)) {
                entry.addProperty("value", value);
            }
        }
    }

    private JsonArray configs() {
        return server.data().getAsJsonArray("configs");
    }

    @Test
    public void repliesAndStoresTheForbiddenConfig() throws Exception {
        // The "1" should come back as arg1 1 and be stored as the int 1, and the tips text should
        // travel as reply.obj and be stored as a string.
        setConfig("forbidden_do", "1");
        setConfig("forbidden_tips", "Service paused for maintenance");
        TMSharedPUtil.saveTMBaseConfig(context, new TMBaseConfig(server.baseUrl(), "site1"));

        startService();

        assertEquals(1, reply.what);
        assertEquals(1, reply.arg1);
        assertEquals("Service paused for maintenance", reply.obj);
        assertEquals(1, TMSharedP.getInt(context, "tm_sp", "forbidden_do"));
        assertEquals("Service paused for maintenance", TMSharedP.getString(context, "tm_sp", "forbidden_tips"));
        // BASE_URL held the default when the service started, so the stored domain replaces it.
        assertEquals(server.baseUrl(), TMServerConfig.BASE_URL);
    }

    @Test
    public void stickyRestartWithoutIntentStillStoresTheConfig() throws Exception {
        setConfig("forbidden_do", "1");
        TMSharedPUtil.saveTMBaseConfig(context, new TMBaseConfig(server.baseUrl(), "site1"));

        // A null intent mimics a sticky restart: there is no Messenger to answer, so the test
        // polls the stored flag instead of a reply.
        Robolectric.buildService(GetForbiddenService.class).create().get().onStartCommand(null, 0, 2);
        for (int i = 0; i < 250 && TMSharedP.getInt(context, "tm_sp", "forbidden_do") != 1; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(1, TMSharedP.getInt(context, "tm_sp", "forbidden_do"));
    }

    @Test
    public void configsWithoutTheKeysReplyNotTenant() throws Exception {
        // Walking from the end keeps the indices of entries not yet visited valid while entries
        // are removed.
        for (int i = configs().size() - 1; i >= 0; i--) {
            if (configs().get(i).getAsJsonObject().get("key").getAsString().startsWith("forbidden_")) {
                configs().remove(i);
            }
        }
        TMSharedPUtil.saveTMBaseConfig(context, new TMBaseConfig(server.baseUrl(), "site1"));

        startService();

        // Without either key, the reply carries 0, 0 and an empty string, and nothing is written
        // under forbidden_do.
        assertEquals(0, reply.what);
        assertEquals(0, reply.arg1);
        assertEquals("", reply.obj);
        assertFalse(context.getSharedPreferences("tm_sp", Context.MODE_PRIVATE).contains("forbidden_do"));
    }

    @Test
    public void bodyWithoutCodeIsRetriedThreeTimesThenDefaults() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // An empty JSON object has no code field; the test expects exactly three requests before
        // the service falls back to the default reply.
        server.route("/api/configs", request -> {
            hits.incrementAndGet();
            return new JsonObject();
        });
        TMSharedPUtil.saveTMBaseConfig(context, new TMBaseConfig(server.baseUrl(), "site1"));

        startService();

        assertEquals(3, hits.get());
        assertEquals(0, reply.what);
        assertEquals(0, reply.arg1);
        assertEquals("", reply.obj);
    }

    @Test
    public void storedDomainReplacesOnlyTheDefaultBaseUrl() throws Exception {
        AtomicInteger hits = new AtomicInteger();
        // A second server stands at the stored domain; a hit count of 0 shows the service never
        // called it.
        BackendServer other = BackendServer.start(0);
        other.route("/api/configs", request -> {
            hits.incrementAndGet();
            return BackendServer.ok(null);
        });
        try {
            setConfig("forbidden_do", "1");
            // BASE_URL already differs from the default, so the stored domain must be ignored and
            // the request must go to server, whose configs carry forbidden_do 1.
            TMServerConfig.BASE_URL = server.baseUrl();
            TMSharedPUtil.saveTMBaseConfig(context, new TMBaseConfig(other.baseUrl(), "site1"));

            startService();

            assertEquals(server.baseUrl(), TMServerConfig.BASE_URL);
            assertEquals(0, hits.get());
            assertEquals(1, reply.what);
            assertEquals(1, reply.arg1);
        } finally {
            other.stop();
        }
    }
}
