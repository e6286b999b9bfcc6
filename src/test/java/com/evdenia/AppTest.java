/*
 * Shared base for Robolectric tests. ContentServer starts once per test class, before any test
 * runs. After each test the base clears any queued server failure and resets the global MobileAds
 * request configuration. Static helpers give the application, the app's data module, a polling
 * wait and a way to drop the network.
 */
package com.evdenia;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.evdenia.services.data.DataModule;
import com.evdenia.stubs.server.ContentServer;
import com.google.android.api.AppRegistry;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Base of the tests: the app runs under Robolectric against the content server stand-in, which
 * starts before anything builds the content service's client.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    @BeforeClass
    public static void startServer() {
        ContentServer.start();
    }

    @After
    public void resetStandIns() {
        // Queues no failure, so a failure that a test set up but never consumed does not reach the
        // next test's first request.
        ContentServer.failNext(null, 0, 0);
        // Tests of kids mode change the global ads configuration; a default builder restores it
        // for the next test.
        MobileAds.setRequestConfiguration(new RequestConfiguration.Builder().build());
    }

    protected static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    protected static DataModule dataModule() {
        return AppRegistry.getInstance().getDatabase();
    }

    /**
     * Runs the main looper until the condition holds (10 s at most) and asserts it.
     */
    protected static void waitFor(BooleanSupplier condition) {
        // Each round drains the main looper so posted callbacks run, then sleeps 10 ms so
        // background work can progress. 1000 rounds of 10 ms give the 10 s limit.
        for (int round = 0; round < 1000 && !condition.getAsBoolean(); round++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Checked once more after the loop, so a condition that never held fails with a message
        // instead of returning quietly.
        assertTrue("condition not reached", condition.getAsBoolean());
    }

    protected static void goOffline() {
        ConnectivityManager connectivityManager = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the app sees the device as offline; a test must restore the
        // saved NetworkInfo itself to go back online.
        shadowOf(connectivityManager).setActiveNetworkInfo(null);
    }
}
