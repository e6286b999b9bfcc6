// Stand-in for the Google Mobile Ads SDK (not the real SDK): only the members the app calls.
package com.google.android.gms.ads.initialization;

/**
 * Initialisation status stand-in: carries nothing.
 */
public class InitializationStatus {
}
