// Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members the app calls.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.nativead.NativeAd;

/**
 * Native ad loader stand-in: loadAds delivers the requested number of ads to the listener, posted
 * on the main looper. Headlines are "Native ad 1", "Native ad 2", ... counted per loader.
 */
public class AdLoader {
    private final NativeAd.OnNativeAdLoadedListener listener;
    private int count = 0;

    private AdLoader(NativeAd.OnNativeAdLoadedListener listener) {
        this.listener = listener;
    }

    /**
     * Ignores the request and fetches nothing, so it always delivers exactly maxNumberOfAds
     * made-up ads; the real SDK requests ads for the ad unit and can fail.
     */
    public void loadAds(AdRequest request, int maxNumberOfAds) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (int i = 0; i < maxNumberOfAds; i++) {
                count++;
                if (listener != null) listener.onNativeAdLoaded(new NativeAd("Native ad " + count));
            }
        });
    }

    /**
     * Builds an AdLoader for one ad unit.
     */
    public static class Builder {
        private NativeAd.OnNativeAdLoadedListener listener;

        public Builder(Context context, String adUnitId) {
        }

        public Builder forNativeAd(NativeAd.OnNativeAdLoadedListener listener) {
            this.listener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(listener);
        }
    }
}
