/*
 * Ids are boxed Longs, so compare them with equals against Section.getSectionType, not with ==.
 */
package com.evdenia.services.flow;

/**
 * Kinds of section content, with the numeric id that Section.sectionType holds.
 */
public enum SectionType {
    SECTION_IMAGEGALLERY(1L),
    SECTION_QUOTE(2L),
    SECTION_YOUR_CREATIONS_GALLERY(3L);

    private final Long id;

    SectionType(Long id) {
        this.id = id;
    }

    public Long getId() {
        return id;
    }
}
