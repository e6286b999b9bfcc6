package com.evdenia.dtos.entity;

/**
 * Branding of the app, kept as JSON under the key "BrandingEntity". The app reads none of its fields.
 */
public class BrandingEntity {
}
