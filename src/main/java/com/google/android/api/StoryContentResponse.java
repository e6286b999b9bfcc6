/*
 * Filled only by JSON parsing; getContent is null when the field is missing.
 */
package com.google.android.api;

/**
 * The text of one story, fetched apart from the story list.
 */
public class StoryContentResponse {
    private String content;

    public String getContent() {
        return content;
    }
}
