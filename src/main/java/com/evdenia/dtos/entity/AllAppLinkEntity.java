package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * An app in the list of all the publisher's apps.
 */
@Entity
public class AllAppLinkEntity {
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
