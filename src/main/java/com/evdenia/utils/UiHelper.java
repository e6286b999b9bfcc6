package com.evdenia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.dtos.entity.Section;
import com.evdenia.services.network.filedownloader.DownloadResultReceiver;
import com.evdenia.services.network.filedownloader.MediaDownloadIntentService;
import com.evdenia.widget.ShareContentActivity;
import com.google.android.api.f6;
import com.google.android.api.gc1;

import java.io.File;

/**
 * UI helper behind f6.b(): sizes, live activities, feature checks, navigation basics, fragment
 * placement, keyboard hiding and downloads.
 */
public class UiHelper {

    private final Context context;
    private FragmentManager fragmentManager;
    private int containerId;

    public UiHelper(Context context) {
        this.context = context;
    }

    /** Places fragments into the container remembered by k(). */
    public static class FragmentPlacer {
        private final FragmentManager fragmentManager;
        private final int containerId;

        FragmentPlacer(FragmentManager fragmentManager, int containerId) {
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        /** Replaces the container's fragment. */
        public void e(Fragment fragment) {
            fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        }
    }

    /** dp to pixels. */
    public int b(int dp, Context context) {
        Context c = context != null ? context : this.context;
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /** The activity when it is still alive, else null. */
    public Activity f(Activity activity) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /** Is the feature listed for the app (the stored App when null)? */
    public boolean n(App app, String key) {
        App a = app != null ? app : f6.e().c().getApp();
        return a != null && a.getFeatures() != null && a.getFeatures().contains(key);
    }

    /** Is the feature listed for the menu? */
    public boolean o(Menu menu, String key) {
        return menu != null && menu.getFeatures() != null && menu.getFeatures().contains(key);
    }

    /** Is the feature listed for the section? */
    public boolean p(Section section, String key) {
        return section != null && section.getFeatures() != null && section.getFeatures().contains(key);
    }

    /** Back route: leaves the activity. */
    public void c(Activity activity) {
        activity.finish();
    }

    /**
     * Shares the app: the share screen with a "Share App" text payload holding the app's title.
     */
    public void r(Activity activity, boolean finishActivity) {
        App app = f6.e().c().getApp();
        gc1 payload = new gc1();
        payload.setTitle("Share App");
        payload.setMimeType("text/plain");
        payload.u(app != null ? app.getTitle() : null);
        Intent intent = new Intent(activity, ShareContentActivity.class);
        intent.putExtra("PAYLOAD", payload);
        activity.startActivity(intent);
    }

    /** Remembers where fragments go. */
    public void k(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public FragmentPlacer i() {
        return new FragmentPlacer(fragmentManager, containerId);
    }

    /**
     * Hides the soft keyboard when a touch lands on the view or its children, text fields apart.
     */
    public void t(View view, final Activity activity) {
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(activity);
                }
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                t(group.getChildAt(i), activity);
            }
        }
    }

    private void hideKeyboard(Activity activity) {
        View focus = activity.getCurrentFocus();
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

    /**
     * Downloads url into the app's pictures folder as fileName, toasting the description first and
     * then the saved path or the error.
     */
    public void a(Activity activity, String url, String fileName, String title, String description) {
        final Context appContext = activity.getApplicationContext();
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        String path = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName).getAbsolutePath();
        MediaDownloadIntentService.enqueue(activity, url, path, new DownloadResultReceiver.ResultCallback<String>() {
            @Override
            public void onSuccess(String savedPath) {
                Toast.makeText(appContext, savedPath, Toast.LENGTH_LONG).show();
            }

            @Override
            public void onError(Exception e) {
                Toast.makeText(appContext, e.getMessage(), Toast.LENGTH_LONG).show();
            }
        });
    }
}
