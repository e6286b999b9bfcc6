package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;

/**
 * A link to a similar app.
 */
@Entity
public class SimilarAppLinkEntity extends AppLink {
}
