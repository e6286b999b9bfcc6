package com.evdenia.dtos.entity;

/**
 * Branding of the app, kept as JSON under the key "BrandingEntity". This slice reads no fields.
 */
public class BrandingEntity {
}
