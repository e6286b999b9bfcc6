/*
 * Drives a first launch end to end. It builds SplashActivity, waits until the splash starts
 * another activity, checks that the next one is DrawerMenuActivity and builds it from the same
 * intent. It then waits for the menus, prints the visible texts of each screen and the drawer, and
 * renders the home window into a bitmap saved as a PNG. Text collection walks the view tree
 * recursively, depth first.
 */
package com.evdenia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.widget.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * The start (README): launches SplashActivity as a first start against the content server
 * stand-in, follows it to the screens it opens, prints each (activity, title, menu titles) and
 * writes a screenshot of the home to target/screens/home.png.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws Exception {
        // setup() runs the lifecycle through resume and makes the window visible, so the splash
        // lays out and starts its own start-up work.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        print(splash, "texts", splash.findViewById(android.R.id.content));
        // peek leaves the intent queued, and getNextStartedActivity below consumes it.
        waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(DrawerMenuActivity.class.getName(), next.getComponent().getClassName());
        // Building from the splash's own intent keeps any extras it set for the home screen.
        Activity home = Robolectric.buildActivity(DrawerMenuActivity.class, next).setup().get();
        // The menus arrive asynchronously, so printing waits until the menu panel holds at least
        // one non-empty text.
        waitFor(() -> !texts(home.findViewById(R.id.mainPanelMenus)).isEmpty());
        print(home, "menus", home.findViewById(R.id.fragment_container));
        System.out.println("drawer: " + texts(home.findViewById(R.id.navigationView)));

        View root = home.getWindow().getDecorView().getRootView();
        // The decor view was laid out by setup(), so the bitmap takes its size from the screen set
        // by the class's qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, resolved against the test's working directory; parent folders are
        // created before writing.
        File png = new File("screens/home.png").getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + png);
    }

    private static void print(Activity activity, String what, View view) {
        System.out.println("screen: " + activity.getClass().getSimpleName() + " | title: " + activity.getTitle()
                + " | " + what + ": " + texts(view));
    }

    private static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A TextView with text counts as one entry and is not searched further. Empty TextViews
        // and other leaf views add nothing, and groups add their children's texts in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            for (int index = 0; index < ((ViewGroup) view).getChildCount(); index++) {
                out.addAll(texts(((ViewGroup) view).getChildAt(index)));
            }
        }
        return out;
    }
}
