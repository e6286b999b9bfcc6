/*
 * createdOn, keysStr and keyValueMapStr are plain strings set from outside; the entity does not
 * compute them, so they stay null until the setters run. getId reads 0 until the first put assigns
 * an id.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A set of template parameters. keysStr and keyValueMapStr are derived from its pairs.
 */
@Entity
public class TBMParamEntity {
    @Id
    long id;
    String createdOn;
    String keysStr;
    String keyValueMapStr;

    public long getId() {
        return id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }

    public void setKeysStr(String keysStr) {
        this.keysStr = keysStr;
    }

    public void setKeyValueMapStr(String keyValueMapStr) {
        this.keyValueMapStr = keyValueMapStr;
    }
}
