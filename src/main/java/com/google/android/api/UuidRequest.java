/*
 * Immutable single-field body; the uuid is set once and has no getter.
 */
package com.google.android.api;

/**
 * Request body naming one record by its uuid (the app, a menu or a story).
 */
public class UuidRequest {
    private final String uuid;

    public UuidRequest(String uuid) {
        this.uuid = uuid;
    }
}
