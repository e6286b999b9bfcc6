/*
 * updateAvailable starts as false, but as a Boolean it can still be set to null; lastUpdatedOn has
 * no setter here and remains null until parsing fills it.
 */
package com.evdenia.dtos.entity;

/**
 * The update flag and last-change time of one section, as part of AppTimestamp (JSON only).
 */
public class AppContentsTimestampFlag {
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
}
