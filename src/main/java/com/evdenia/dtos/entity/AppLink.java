/*
 * Abstract ObjectBox base whose id, title, url and logo are stored as columns of each subclass
 * entity; the store assigns id on put.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.BaseEntity;
import io.objectbox.annotation.Id;

/**
 * What the four link entities share: a title, a link and a logo.
 */
@BaseEntity
public abstract class AppLink {
    @Id
    long id;
    String title;
    String url;
    String logo;

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getLogo() {
        return logo;
    }
}
