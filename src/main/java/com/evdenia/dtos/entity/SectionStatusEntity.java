/*
 * Stored counterpart of AppContentsTimestampFlag with the same three fields plus an id, and here
 * lastUpdatedOn has a setter so a stored status can be changed. Nothing makes sectionUuid unique,
 * so saving twice for one section creates two rows unless the stored object is reused.
 */
package com.evdenia.dtos.entity;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Update state of one section's content: whether new content waits on the server and when the
 * section last changed.
 */
@Entity
public class SectionStatusEntity {
    @Id
    long id;
    String sectionUuid;
    Boolean updateAvailable = false;
    Long lastUpdatedOn;

    public String getSectionUuid() {
        return sectionUuid;
    }

    public void setSectionUuid(String sectionUuid) {
        this.sectionUuid = sectionUuid;
    }

    public Boolean getUpdateAvailable() {
        return updateAvailable;
    }

    public void setUpdateAvailable(Boolean updateAvailable) {
        this.updateAvailable = updateAvailable;
    }

    public Long getLastUpdatedOn() {
        return lastUpdatedOn;
    }

    public void setLastUpdatedOn(Long lastUpdatedOn) {
        this.lastUpdatedOn = lastUpdatedOn;
    }
}
