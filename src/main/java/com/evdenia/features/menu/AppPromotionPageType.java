/*
 * Passed by name in fragment arguments and restored with valueOf.
 */
package com.evdenia.features.menu;

/**
 * Which app-links list to show: promoted (popular), similar or all (more) apps.
 */
public enum AppPromotionPageType {
    PROMOTED, SIMILAR, ALL
}
