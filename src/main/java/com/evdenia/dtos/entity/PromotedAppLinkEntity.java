package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;

/**
 * A promoted app link.
 */
@Entity
public class PromotedAppLinkEntity extends AppLink {
}
