/*
 * Entity keyed by server uuid and grouped by sectionUuid; a put with an existing uuid swaps in the
 * new row whole, so liked must be copied onto the incoming page to survive.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * An HTML template page of a section. A refresh replaces the stored page with the same uuid.
 */
@Entity
public class HtmlTemplatePage {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String sectionUuid;
    String title;
    boolean liked;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
