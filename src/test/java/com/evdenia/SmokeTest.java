package com.evdenia;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.stubs.server.ContentServer;
import com.evdenia.widget.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    static void waitFor(java.util.function.BooleanSupplier c) throws Exception {
        for (int i = 0; i < 500 && !c.getAsBoolean(); i++) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10); }
        assertTrue(c.getAsBoolean());
    }
    @Test public void splashToHome() throws Exception {
        ContentServer.start();
        ActivityController<SplashActivity> c = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity s = c.get();
        waitFor(() -> shadowOf(s).peekNextStartedActivity() != null);
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(DrawerMenuActivity.class.getName(), next.getComponent().getClassName());
        DrawerMenuActivity d = Robolectric.buildActivity(DrawerMenuActivity.class, next).setup().get();
        waitFor(() -> ((LinearLayout) d.findViewById(R.id.mainPanelMenus)).getChildCount() > 0);
        System.out.println("buttons rows=" + ((TableLayout) d.findViewById(R.id.mainPanelButtons)).getChildCount() + " list=" + ((LinearLayout) d.findViewById(R.id.mainPanelMenus)).getChildCount());
        assertTrue(s.isFinishing());
    }
}
