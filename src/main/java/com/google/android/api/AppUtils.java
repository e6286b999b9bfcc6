/*
 * Shares one Gson instance for JSON conversion and shows failure toasts for service results.
 */
package com.google.android.api;

import android.content.Context;
import android.widget.Toast;

import com.evdenia.utils.ErrorCodes;
import com.google.gson.Gson;

/**
 * JSON and message helpers: object to JSON, JSON to object, and a toast of a failure message.
 */
public class AppUtils {
    /**
     * Created once and shared; Gson instances are thread-safe, so background work can use it too.
     */
    private static final Gson gson = new Gson();

    public static String toJson(Object obj) {
        return gson.toJson(obj);
    }

    /**
     * A null string gives null.
     */
    public static <T> T fromJson(String json, Class<T> cls) {
        if (json == null)
            return null;
        // Malformed JSON throws a Gson parse exception instead of returning null.
        return gson.fromJson(json, cls);
    }

    /**
     * Toasts the message, unless the code is SUCCESS or there is no message.
     */
    public static void showErrorToast(Context ctx, ErrorCodes errorCode, String message) {
        if (errorCode != ErrorCodes.SUCCESS && message != null) {
            Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
        }
    }
}
