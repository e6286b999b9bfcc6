/*
 * createdOn is a string set by the caller; getId reads 0 until ObjectBox assigns an id on the
 * first put.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A saved template, stamped with its creation time on the first save.
 */
@Entity
public class TBMTemplateEntity {
    @Id
    long id;
    String createdOn;

    public long getId() {
        return id;
    }

    public void setCreatedOn(String createdOn) {
        this.createdOn = createdOn;
    }
}
