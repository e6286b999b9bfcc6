package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * A link to one of the app's social media pages.
 */
@Entity
public class SocialMediaLink {
    @Id
    long id;
    String title;
    String url;
    String logo;
}
