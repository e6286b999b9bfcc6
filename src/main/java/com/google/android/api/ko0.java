package com.google.android.api;

/**
 * Style of a native ad template; the app uses the default one, built with new ko0.a().a().
 */
public class ko0 {

    /**
     * Builder of a template style.
     */
    public static class a {
        public ko0 a() {
            return new ko0();
        }
    }
}
