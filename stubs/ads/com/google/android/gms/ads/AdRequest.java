// Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members the app calls.
package com.google.android.gms.ads;

/**
 * Ad request stand-in: carries nothing.
 */
public class AdRequest {
    private AdRequest() {
    }

    /**
     * Builds an empty AdRequest.
     */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
