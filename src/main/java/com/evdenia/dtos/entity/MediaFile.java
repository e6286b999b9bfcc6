/*
 * Image entity tied to its section by sectionUuid, with url giving where the picture is loaded
 * from. A put with an existing uuid swaps the whole row, so liked survives a refresh only when the
 * incoming object already has it set.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A media file (image) of a section. A refresh replaces the stored file with the same uuid.
 */
@Entity
public class MediaFile {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String sectionUuid;
    String title;
    String url;
    boolean liked;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getSectionUuid() {
        return sectionUuid;
    }

    public String getUrl() {
        return url;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }
}
