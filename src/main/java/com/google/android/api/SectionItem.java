/*
 * Immutable value holder whose three public final fields are set once by the constructor and read
 * directly, with no checks.
 */
package com.google.android.api;

/**
 * Three strings travelling together: a section's logo and title with one item.
 */
public class SectionItem {
    public final String logo;
    public final String title;
    public final String item;

    public SectionItem(String logo, String title, String item) {
        this.logo = logo;
        this.title = title;
        this.item = item;
    }
}
