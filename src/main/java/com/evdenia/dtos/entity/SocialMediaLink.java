package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;

/**
 * A link to one of the app's social media pages.
 */
@Entity
public class SocialMediaLink extends AppLink {
}
