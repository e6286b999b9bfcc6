// Stand-in for the Google Mobile Ads SDK (not the real SDK): the interstitial ad, under the
// obfuscated name the app uses; only the members the app calls.
package com.google.android.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;

/**
 * Interstitial ad stand-in: b loads one (delivered on the main looper), c sets the dismissal
 * callback, e shows it, which dismisses it at once.
 */
public class lc0 {
    private FullScreenContentCallback fullScreenContentCallback;

    public static void b(Context context, String adUnitId, AdRequest request, mc0 loadCallback) {
        new Handler(Looper.getMainLooper()).post(() -> loadCallback.onAdLoaded(new lc0()));
    }

    public void c(FullScreenContentCallback callback) {
        this.fullScreenContentCallback = callback;
    }

    public void e(Activity activity) {
        if (fullScreenContentCallback != null) fullScreenContentCallback.onAdDismissedFullScreenContent();
    }
}
