package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A promoted app link.
 */
@Entity
public class PromotedAppLinkEntity {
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
