package com.evdenia.screens;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.*;
import android.widget.TextView;

import com.evdenia.AppTest;
import com.evdenia.dtos.entity.App;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.services.data.DataModule;
import com.google.android.api.*;

import org.robolectric.Robolectric;

import java.util.*;

/** Helpers of the screen tests: stored data from JSON, activities, started intents, shown texts. */
abstract class Screens extends AppTest {
    static DataModule db() {
        return f6.e().c();
    }

    static void saveApp(String fields) {
        db().saveApp(lq1.f("{uuid:'YOUR_APP_UUID',title:'Boxing Wallpapers',tinyUrl:'https://tiny.example/bw1',itemCount:7" + fields + "}", App.class));
    }

    static <T> List<T> list(String json, Class<T[]> c) {
        return Arrays.asList(lq1.f(json, c));
    }

    static DrawerMenuActivity home(Intent i) {
        return Robolectric.buildActivity(DrawerMenuActivity.class, i).setup().get();
    }

    static Intent next(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity();
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        else if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
        return out;
    }
}
