// Stand-in for the Google Mobile Ads SDK (not the real SDK): the interstitial load callback,
// under the obfuscated name the app uses.
package com.google.android.api;

import com.google.android.gms.ads.LoadAdError;

/**
 * Interstitial load callback stand-in: both events do nothing unless overridden.
 */
public abstract class mc0 {
    public void onAdLoaded(lc0 interstitialAd) {
    }

    public void onAdFailedToLoad(LoadAdError error) {
    }
}
