/*
 * Entity with no accessors; type is a plain long and defaults to 0.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A photo editor resource set: a title and a numeric type.
 */
@Entity
public class PERSetEntity {
    @Id
    long id;
    String title;
    long type;
}
