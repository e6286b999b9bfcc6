/*
 * Entity linking a menu, through menuUuid, to one kind of content: sectionType holds a SectionType
 * id, for example 2 for quotes. A repeated uuid put replaces the row whole.
 */
package com.evdenia.dtos.entity;

import java.util.List;

import io.objectbox.annotation.ConflictStrategy;
import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Unique;

/**
 * A section of a menu, holding content of one type. Sorts by displayOrder. A refresh replaces the
 * stored section with the same uuid.
 */
@Entity
public class Section implements Comparable<Section> {
    @Id
    long id;
    @Unique(onConflict = ConflictStrategy.REPLACE)
    String uuid;
    String menuUuid;
    String title;
    String logo;
    Long sectionType;
    int displayOrder;
    List<String> features;

    public String getUuid() {
        return uuid;
    }

    public String getTitle() {
        return title;
    }

    public String getLogo() {
        return logo;
    }

    public Long getSectionType() {
        return sectionType;
    }

    public List<String> getFeatures() {
        return features;
    }

    @Override
    public int compareTo(Section other) {
        // Only displayOrder is compared, so orders 3, 1, 2 sort to 1, 2, 3; ties compare as equal
        // and their relative order is left to the sort used.
        return Integer.compare(displayOrder, other.displayOrder);
    }
}
