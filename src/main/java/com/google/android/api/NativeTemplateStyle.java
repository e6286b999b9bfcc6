/*
 * A style with no fields; Builder.build returns a new instance on every call.
 */
package com.google.android.api;

/**
 * Style of a native ad template; the app uses the default one, built with
 * new NativeTemplateStyle.Builder().build().
 */
public class NativeTemplateStyle {

    /**
     * Builder of a template style.
     */
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
