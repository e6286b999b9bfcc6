/*
 * Values are plain strings, so structured records such as App are serialised to JSON before a pair
 * is built and parsed from getValue afterwards; value may be null.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A stored key and its string value. Saving a pair with a key already stored replaces that pair.
 */
@Entity
public class KeyValPair {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String key;
    String value;

    public KeyValPair() {
    }

    public KeyValPair(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
