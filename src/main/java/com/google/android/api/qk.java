package com.google.android.api;

/**
 * Home layout type values; App.homeLayoutType holds one of them.
 */
public class qk {
    public static final String a = "VERTICAL_BUTTONS", b = "GRID", c = "LIST", d = "TABS", e = "TOP_BUTTON_ROW";
}
