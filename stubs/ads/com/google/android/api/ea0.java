// Stand-in for the Google Mobile Ads SDK (not the real SDK): the initialisation status,
// under the obfuscated name the app uses.
package com.google.android.api;

/**
 * Initialisation status stand-in: carries nothing.
 */
public class ea0 {
}
