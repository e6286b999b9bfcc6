/*
 * Runs the app-timestamp request on an AsyncTask's background thread and only logs the outcome, so
 * the caller starts it with execute() and gets nothing back. The log tag joins this class's name
 * and the launching activity's, for example "AppUpdateCheckTask:MainActivity".
 */
package com.google.android.api;

import android.app.Activity;
import android.os.AsyncTask;

import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.utils.ErrorCodes;

/**
 * Update check: asks the content service for the app's timestamps (which stores them and the
 * update flags) and logs the result.
 */
public class AppUpdateCheckTask extends AsyncTask<Void, Void, Void> {

    private final String logTag;

    public AppUpdateCheckTask(Activity activity) {
        // Only the activity's class name is kept, not the activity, so the task holds no reference
        // to the screen while it runs.
        logTag = getClass().getSimpleName() + ":" + activity.getClass().getSimpleName();
    }

    @Override
    protected Void doInBackground(Void... voids) {
        try {
            AppRegistry.getInstance().getContentService().updateAppTimestamps(new ItemCallback<AppTimestamp>() {
                @Override
                public void start() {
                }

                @Override
                public void onResult(boolean isSuccess, AppTimestamp result, String message, ErrorCodes code) {
                    AppRegistry.getInstance().getLogger().log(logTag, "updateAppTimestamps: isSuccess=" + isSuccess + ", code=" + code + ", message=" + message);
                }
            });
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(logTag, "updateAppTimestamps failed", e);
        }
        return null;
    }
}
