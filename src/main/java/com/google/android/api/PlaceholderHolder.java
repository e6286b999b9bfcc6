/*
 * Empty final class with no fields or methods, so it holds nothing.
 */
package com.google.android.api;

public final class PlaceholderHolder {
}
