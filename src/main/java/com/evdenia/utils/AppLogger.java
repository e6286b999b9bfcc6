package com.evdenia.utils;

import android.util.Log;

/**
 * The app's logger (f6.f()): a writes a debug line, b an error with its exception.
 */
public class AppLogger {

    public void a(String tag, String msg) {
        Log.d(tag, msg);
    }

    public void b(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
