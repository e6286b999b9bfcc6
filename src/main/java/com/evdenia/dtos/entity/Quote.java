/*
 * The quote text lives in content, which lists such as favourites show in place of a title. Linked
 * to its section by sectionUuid; a put with a known uuid replaces the row, liked included.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A quote text of a section. A refresh replaces the stored quote with the same uuid.
 */
@Entity
public class Quote {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String sectionUuid;
    String content;
    boolean liked;

    public String getUuid() {
        return uuid;
    }

    public String getSectionUuid() {
        return sectionUuid;
    }

    public String getContent() {
        return content;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
