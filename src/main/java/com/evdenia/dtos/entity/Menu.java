/*
 * Top-level grouping that sections point to through Section.menuUuid. features is a list of
 * strings and may be null when the server sends none; a repeated uuid put replaces the whole row.
 */
package com.evdenia.dtos.entity;

import java.util.List;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A menu of the app: a group of sections. A refresh replaces the stored menu with the same uuid.
 */
@Entity
public class Menu {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String title;
    String logo;
    List<String> features;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public List<String> getFeatures() {
        return features;
    }
}
