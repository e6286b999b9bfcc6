/*
 * Reads and writes app settings in one private SharedPreferences file, storing every value as a
 * string and parsing it back when read. saveString and getString are the only paths to the file.
 * getBoolean, getLong and getDeviceHash all read through getString, so a null context reads as
 * false or 0 in the typed readers. getLogoUrl reads nothing stored and builds its URL from the
 * content service's base URL.
 */
package com.evdenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.api.AppRegistry;

import java.util.UUID;

/**
 * The app's preferences (AppRegistry.getPreferences()) in the SharedPreferences file "app_prefs". Every value is kept
 * as a string; getBoolean and getLong read it back as a boolean or a long.
 */
public class AppPreferences {
    private static final String FILE = "app_prefs";
    private static final String KEY_DEVICE_HASH = "PREFKEY_DEVICE_HASH";

    /**
     * Opens the file on every call instead of caching it, so any context can be passed;
     * MODE_PRIVATE limits the file to this app.
     */
    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void saveString(Context ctx, String key, String value) {
        // apply() writes to disk asynchronously, but the new value is in memory at once, so a
        // getString right after sees it.
        prefs(ctx).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is not stored or there is no context.
     */
    public String getString(Context ctx, String key) {
        if (ctx == null)
            return null;
        return prefs(ctx).getString(key, null);
    }

    /**
     * True only for the stored string "true".
     */
    public boolean getBoolean(Context ctx, String key) {
        // The comparison is exact and case-sensitive: "TRUE", " true" and a missing key all read
        // as false.
        return "true".equals(getString(ctx, key));
    }

    /**
     * The stored value as a long; 0 when absent or not a number.
     */
    public long getLong(Context ctx, String key) {
        String val = getString(ctx, key);
        try {
            // Whitespace is trimmed first, so " 42 " gives 42, while "4.2" or a number past the
            // long range throws and ends as 0.
            return val == null ? 0 : Long.parseLong(val.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The URL to load a logo from: null for a null or empty logo, an http(s) URL as it is, anything
     * else appended to the content base URL (a leading "/" dropped).
     */
    public String getLogoUrl(Context ctx, String logo) {
        if (logo == null || logo.isEmpty())
            return null;
        String lower = logo.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://"))
            return logo;
        String base = AppRegistry.getInstance().getContentService().getBaseUrl();
        // Both sides are normalised so exactly one slash joins them: base "B" and logo
        // "/img/a.png" give "B/img/a.png", and base "B/" with logo "img/a.png" gives the same.
        if (!base.endsWith("/"))
            base = base + "/";
        return base + (logo.startsWith("/") ? logo.substring(1) : logo);
    }

    /**
     * A random id made on the first call and kept in the preferences, so it stays the same for
     * this install.
     */
    public String getDeviceHash(Context ctx) {
        String hash = getString(ctx, KEY_DEVICE_HASH);
        // An id is made only when no entry exists; after it is saved, later calls return it, so it
        // changes only if the preferences are cleared.
        if (hash == null) {
            hash = UUID.randomUUID().toString();
            saveString(ctx, KEY_DEVICE_HASH, hash);
        }
        return hash;
    }
}
