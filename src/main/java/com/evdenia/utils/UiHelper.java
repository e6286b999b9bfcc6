/*
 * Groups UI chores that other code reaches through the registry: dp-to-pixel sizes, screening out
 * dying activities, feature-key checks on an app, menu or section, the share screen, fragment
 * placement, keyboard hiding and file downloads. Fragment placement takes two steps.
 * setFragmentContainer stores a manager and a container id on this shared instance, then each
 * getFragmentPlacer call copies them into a new FragmentPlacer. The container must therefore be
 * set first, and a placer made earlier keeps its old target if the container changes later. The
 * context given to the constructor is used when dpToPx gets none.
 */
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
import com.google.android.api.AppRegistry;
import com.google.android.api.SharePayload;

import java.io.File;

/**
 * UI helper behind AppRegistry.getUiHelper(): sizes, live activities, feature checks, navigation basics, fragment
 * placement, keyboard hiding and downloads.
 */
public class UiHelper {

    /**
     * Fallback context, read only by dpToPx when the caller passes null.
     */
    private final Context context;
    /**
     * Both target fields start unset (null and 0), so setFragmentContainer has to run before
     * getFragmentPlacer is used.
     */
    private FragmentManager fragmentManager;
    private int containerId;

    public UiHelper(Context context) {
        this.context = context;
    }

    /** Places fragments into the container remembered by setFragmentContainer(). */
    public static class FragmentPlacer {
        private final FragmentManager fragmentManager;
        private final int containerId;

        /**
         * Package-private, so code outside this package gets a placer through getFragmentPlacer,
         * which copies the helper's current target.
         */
        FragmentPlacer(FragmentManager fragmentManager, int containerId) {
            this.fragmentManager = fragmentManager;
            this.containerId = containerId;
        }

        /** Replaces the container's fragment. */
        public void place(Fragment fragment) {
            // commit() runs asynchronously and throws if the host has already saved its state, so
            // place has to be called before that point.
            fragmentManager.beginTransaction().replace(containerId, fragment).commit();
        }
    }

    /** dp to pixels. */
    public int dpToPx(int dp, Context context) {
        Context c = context != null ? context : this.context;
        // Multiplies by the screen density and rounds to the nearest pixel: 10 dp at density 2.75
        // is 27.5, which rounds to 28.
        return Math.round(dp * c.getResources().getDisplayMetrics().density);
    }

    /** The activity when it is still alive, else null. */
    public Activity getAliveActivity(Activity activity) {
        // A null return tells the caller to skip UI work on an activity that is closing or already
        // gone.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return null;
        }
        return activity;
    }

    /** Is the feature listed for the app (the stored App when null)? */
    public boolean isAppFeatureEnabled(App app, String key) {
        // A null app falls back to the stored one; the answer is false when no app is found or it
        // has no feature list.
        App a = app != null ? app : AppRegistry.getInstance().getDatabase().getApp();
        return a != null && a.getFeatures() != null && a.getFeatures().contains(key);
    }

    /** Is the feature listed for the menu? */
    public boolean isMenuFeatureEnabled(Menu menu, String key) {
        return menu != null && menu.getFeatures() != null && menu.getFeatures().contains(key);
    }

    /** Is the feature listed for the section? */
    public boolean isSectionFeatureEnabled(Section section, String key) {
        return section != null && section.getFeatures() != null && section.getFeatures().contains(key);
    }

    /** Back route: leaves the activity. */
    public void goBack(Activity activity) {
        // Finishing removes this activity from the back stack, which returns the user to the
        // screen that started it.
        activity.finish();
    }

    /**
     * Shares the app: the share screen with a "Share App" text payload holding the app's title.
     */
    public void shareApp(Activity activity, boolean finishActivity) {
        // With no stored app the payload text is null, so the share screen gets only the title and
        // MIME type.
        App app = AppRegistry.getInstance().getDatabase().getApp();
        SharePayload payload = new SharePayload();
        payload.setTitle("Share App");
        payload.setMimeType("text/plain");
        payload.setText(app != null ? app.getTitle() : null);
        Intent intent = new Intent(activity, ShareContentActivity.class);
        intent.putExtra("PAYLOAD", payload);
        activity.startActivity(intent);
    }

    /** Remembers where fragments go. */
    public void setFragmentContainer(FragmentManager fragmentManager, int containerId) {
        this.fragmentManager = fragmentManager;
        this.containerId = containerId;
    }

    public FragmentPlacer getFragmentPlacer() {
        return new FragmentPlacer(fragmentManager, containerId);
    }

    /**
     * Hides the soft keyboard when a touch lands on the view or its children, text fields apart.
     */
    public void hideKeyboardOnTouch(View view, final Activity activity) {
        // Text fields get no listener, so tapping into one can still raise the keyboard.
        // Containers get a listener themselves and are also walked recursively, so every child is
        // covered.
        if (!(view instanceof EditText)) {
            view.setOnTouchListener((v, event) -> {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(activity);
                }
                // Returning false leaves the touch unconsumed, so the view's own clicks and
                // scrolling still work.
                return false;
            });
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                hideKeyboardOnTouch(group.getChildAt(i), activity);
            }
        }
    }

    private void hideKeyboard(Activity activity) {
        // With no focused view there is no window token to hide the keyboard from, so nothing
        // happens.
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
    public void downloadFile(Activity activity, String url, String fileName, String title, String description) {
        // The result toasts use the application context, which outlives the activity, so they can
        // still show after the starting screen closes.
        final Context appContext = activity.getApplicationContext();
        Toast.makeText(activity, description, Toast.LENGTH_SHORT).show();
        // The file goes in the app-specific external pictures folder, and fileName is joined to it
        // as given.
        String path = new File(activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES), fileName).getAbsolutePath();
        // The callback only shows a toast, so the saved path is never returned to the caller of
        // downloadFile.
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
