/*
 * Shared setup for the news home tests: it starts a BackendServer, points TMServerConfig.BASE_URL
 * at it, builds a plain AppCompatActivity, fetches the home config through Api and installs it
 * with AppConfiger. Subclasses get server, activity and config ready to use, and they may change
 * config and call setConfig again. await polls a condition while advancing the main looper.
 */
package com.pelnelix.ventures.tm_qing_news;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;

import com.pelnelix.ventures.config.TMServerConfig;
import com.pelnelix.ventures.devkit.pojo.AppConfig;
import com.pelnelix.ventures.tm_qing_news.common.AppConfiger;
import com.pelnelix.ventures.tm_qing_news.network.Api;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import backend.BackendServer;

/** The backend stand-in, a host activity and the home config the launcher fetches. */
public abstract class NewsHomeTestBase {
    protected BackendServer server;
    protected AppCompatActivity activity;
    protected AppConfig.Config config;

    @Before
    public void startHome() throws Exception {
        server = BackendServer.start(0);
        TMServerConfig.BASE_URL = server.baseUrl();
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        // blockingFirst makes the fetch synchronous, so config is set before any test body runs;
        // BASE_URL must already point at the server by then.
        config = Api.getInstance().service.getHomeConfig().blockingFirst().config;
        AppConfiger.getInstance().setConfig(activity, config);
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    /**
     * Up to 250 rounds, each advancing main-looper time by one second and sleeping 20 ms of real
     * time for work off the main thread; the final assert fails the test if the condition never
     * held.
     */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            // the location client answers after a delay
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(20);
        }
        assertTrue(done.getAsBoolean());
    }
}
