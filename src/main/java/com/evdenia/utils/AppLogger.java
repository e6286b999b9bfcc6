/*
 * Both methods pass straight to android.util.Log, so tags and messages appear unchanged in logcat.
 */
package com.evdenia.utils;

import android.util.Log;

/**
 * The app's logger (AppRegistry.getLogger()): log writes a debug line, logError an error with its exception.
 */
public class AppLogger {

    public void log(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void logError(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
