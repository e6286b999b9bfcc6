package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A link to a similar app.
 */
@Entity
public class SimilarAppLinkEntity {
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
