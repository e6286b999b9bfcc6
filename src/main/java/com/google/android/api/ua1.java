package com.google.android.api;

/**
 * Three strings travelling together: a section's logo (a) and title (b) with one item (c).
 */
public class ua1 {
    public final String a;
    public final String b;
    public final String c;

    public ua1(String a, String b, String c) {
        this.a = a;
        this.b = b;
        this.c = c;
    }
}
