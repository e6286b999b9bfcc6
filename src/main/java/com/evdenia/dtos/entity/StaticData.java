/*
 * id is a String and therefore cannot be the ObjectBox @Id, which must be a long; nothing makes it
 * unique either.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A named static page (title and content). The store's id is objectId; id is the server's name.
 */
@Entity
public class StaticData {
    @Id
    long objectId;
    String id;
    String title;
    String content;

    public long getObjectId() {
        return objectId;
    }

    public String getTitle() {
        return title;
    }
}
