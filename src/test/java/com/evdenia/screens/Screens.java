/*
 * Shared helpers for the screen tests. They store the app record and other lists from JSON, start
 * activities through Robolectric, and wait for and take the next intent an activity started. They
 * also gather the texts a view tree shows. A test usually calls saveApp first when the screen
 * reads the stored app, then opens the screen, then reads its started intents or shown texts.
 */
package com.evdenia.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.evdenia.AppTest;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.google.android.api.AppUtils;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Helpers of the screen tests: stored data from JSON, screens, started intents, shown texts. */
abstract class Screens extends AppTest {

    /** Stores the app record, with the given JSON fields added to (or overriding) the defaults. */
    static void saveApp(String extraFields) {
        // The extra fields go in just before the closing brace, so they must begin with a comma,
        // as in ",itemCount:1". An empty string stores only the default fields. A repeated key
        // such as title comes after its default in the JSON text.
        dataModule().saveApp(AppUtils.fromJson("{uuid:'YOUR_APP_UUID',title:'Boxing Wallpapers',tinyUrl:'https://tiny.example/bw1',itemCount:7"
                + extraFields + "}", App.class));
    }

    static <T> List<T> listFromJson(String json, Class<T[]> arrayType) {
        // The list wraps the parsed array, so it has a fixed size and cannot be added to.
        return Arrays.asList(AppUtils.fromJson(json, arrayType));
    }

    /** Builds DrawerMenuActivity from the intent: the home when null, else the screen the intent names. */
    static DrawerMenuActivity openDrawerMenu(Intent intent) {
        return Robolectric.buildActivity(DrawerMenuActivity.class, intent).setup().get();
    }

    static Intent nextStartedActivity(Activity activity) {
        // Waits until an intent is queued, then takes it off the queue, so successive calls return
        // successive started intents in order.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    static String toolbarTitle(Activity activity) {
        return ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle().toString();
    }

    /** The texts of the view and of every TextView under it, in layout order. */
    static List<String> shownTexts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses depth-first in child order, so nested TextViews come out in layout order.
            // Views that are neither TextView nor ViewGroup add nothing.
            for (int index = 0; index < group.getChildCount(); index++) {
                texts.addAll(shownTexts(group.getChildAt(index)));
            }
        }
        return texts;
    }
}
