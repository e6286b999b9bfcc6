/*
 * The parent is referenced by a raw long rather than an ObjectBox relation, so setParamEntityId
 * needs the parent's id after its put, and deleting the parent leaves these rows behind.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * One name/value parameter of the TBMParamEntity whose id is paramEntityId.
 */
@Entity
public class TBMParamPairEntity {
    @Id
    long id;
    long paramEntityId;
    String paramName;
    String paramValue;

    public long getId() {
        return id;
    }

    public long getParamEntityId() {
        return paramEntityId;
    }

    public void setParamEntityId(long paramEntityId) {
        this.paramEntityId = paramEntityId;
    }

    public String getParamName() {
        return paramName;
    }

    public String getParamValue() {
        return paramValue;
    }
}
