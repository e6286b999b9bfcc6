/*
 * Immutable request body holding an app uuid, a resource title and a numeric type, all set once in
 * the constructor with no getters.
 */
package com.google.android.api;

/**
 * Request body for photo editor resources: the app, the resource type title and the type id.
 * A null title or type is left out of the JSON.
 */
public class PhotoeditorRequest {
    private final String appUuid;
    private final String title;
    private final Long type;

    public PhotoeditorRequest(String appUuid, String title, Long type) {
        this.appUuid = appUuid;
        this.title = title;
        this.type = type;
    }
}
