/*
 * Immutable request body with one field, set in the constructor and exposed through no getter.
 */
package com.google.android.api;

/**
 * Request body naming the section whose content is asked for.
 */
public class SectionUuidRequest {
    private final String sectionUuid;

    public SectionUuidRequest(String sectionUuid) {
        this.sectionUuid = sectionUuid;
    }
}
