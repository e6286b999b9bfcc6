/*
 * setContent lets text fetched later be attached to a listed story, but the change is stored only
 * when the story is put again; a put with a known uuid replaces the whole row, liked and content
 * included.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A story of a section; its content may be fetched later. A refresh replaces the stored story
 * with the same uuid.
 */
@Entity
public class Story {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String sectionUuid;
    String title;
    String content;
    boolean liked;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
