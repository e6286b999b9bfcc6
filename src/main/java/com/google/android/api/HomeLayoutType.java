/*
 * Groups the five home layout names as string constants.
 */
package com.google.android.api;

/**
 * Home layout type values; App.homeLayoutType holds one of them.
 */
public class HomeLayoutType {
    public static final String VERTICAL_BUTTONS = "VERTICAL_BUTTONS", GRID = "GRID", LIST = "LIST", TABS = "TABS", TOP_BUTTON_ROW = "TOP_BUTTON_ROW";
}
