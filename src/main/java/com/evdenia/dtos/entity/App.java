/*
 * Plain holder filled from JSON; with only getters, every field keeps the value it was parsed
 * with. Absent values stay at Java defaults, so itemCount reads 0 and features may be null.
 */
package com.evdenia.dtos.entity;

import java.util.List;

/**
 * The app record: title, tiny URL for sharing, number of menus, home layout type (a HomeLayoutType value) and
 * feature keys. Kept as JSON under the key "App".
 */
public class App {
    String uuid;
    String title;
    String tinyUrl;
    int itemCount;
    String homeLayoutType;
    List<String> features;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getTinyUrl() {
        return tinyUrl;
    }

    public int getItemCount() {
        return itemCount;
    }

    public String getHomeLayoutType() {
        return homeLayoutType;
    }

    public List<String> getFeatures() {
        return features;
    }
}
