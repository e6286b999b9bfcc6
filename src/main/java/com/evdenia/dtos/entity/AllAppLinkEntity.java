package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;

/**
 * An app in the list of all the publisher's apps.
 */
@Entity
public class AllAppLinkEntity extends AppLink {
}
