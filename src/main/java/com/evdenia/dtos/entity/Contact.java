/*
 * ObjectBox entity tying a contact to its section by sectionUuid. With REPLACE on uuid, a put
 * whose uuid is already stored swaps in the whole new row, so liked survives a refresh only if the
 * incoming contact already has it set.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A contact entry of a section. A refresh replaces the stored contact with the same uuid.
 */
@Entity
public class Contact {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String sectionUuid;
    String title;
    String address;
    String email;
    String phoneNumber;
    String website;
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
