// Stand-in for the Google Mobile Ads SDK (not the real SDK): the initialisation listener,
// under the obfuscated name the app uses.
package com.google.android.api;

/**
 * Called once initialisation is complete.
 */
public interface ut0 {
    void a(ea0 initializationStatus);
}
