package com.evdenia.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.api.f6;

import java.util.UUID;

/**
 * The app's preferences (f6.i()) in the SharedPreferences file "app_prefs". Every value is kept
 * as a string; p and v read it back as a boolean or a long.
 */
public class AppPreferences {
    private static final String FILE = "app_prefs";
    private static final String KEY_DEVICE_HASH = "PREFKEY_DEVICE_HASH";

    private SharedPreferences prefs(Context ctx) {
        return ctx.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    public void D(Context ctx, String key, String value) {
        prefs(ctx).edit().putString(key, value).apply();
    }

    /**
     * Returns null when the key is not stored or there is no context.
     */
    public String z(Context ctx, String key) {
        if (ctx == null)
            return null;
        return prefs(ctx).getString(key, null);
    }

    /**
     * True only for the stored string "true".
     */
    public boolean p(Context ctx, String key) {
        return "true".equals(z(ctx, key));
    }

    /**
     * The stored value as a long; 0 when absent or not a number.
     */
    public long v(Context ctx, String key) {
        String val = z(ctx, key);
        try {
            return val == null ? 0 : Long.parseLong(val.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The URL to load a logo from: null for a null or empty logo, an http(s) URL as it is, anything
     * else appended to the content base URL (a leading "/" dropped).
     */
    public String s(Context ctx, String logo) {
        if (logo == null || logo.isEmpty())
            return null;
        String lower = logo.toLowerCase();
        if (lower.startsWith("http://") || lower.startsWith("https://"))
            return logo;
        String base = f6.e().h().getBaseUrl();
        if (!base.endsWith("/"))
            base = base + "/";
        return base + (logo.startsWith("/") ? logo.substring(1) : logo);
    }

    /**
     * A random id made on the first call and kept in the preferences, so it stays the same for
     * this install.
     */
    public String getDeviceHash(Context ctx) {
        String hash = z(ctx, KEY_DEVICE_HASH);
        if (hash == null) {
            hash = UUID.randomUUID().toString();
            D(ctx, KEY_DEVICE_HASH, hash);
        }
        return hash;
    }
}
