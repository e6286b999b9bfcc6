/*
 * Holds one server snapshot of change times. The three Long times have no setters and come only
 * from parsing, while the three update flags start false and have setters so they can be filled in
 * afterwards. Fields marked @Transient travel in JSON only and are not written to the store, so an
 * object read back from ObjectBox lacks them.
 */
package com.evdenia.dtos.entity;

import java.util.ArrayList;
import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;
import io.objectbox.annotation.Transient;

/**
 * The server's last-change times of the app, its menus and sections, the update flags worked out
 * from them, the per-section flags and the app configuration. The flag list and the configuration
 * are not ObjectBox properties but are part of the JSON.
 */
@Entity
public class AppTimestamp {
    @Id
    long id;
    /**
     * Settable so the app's uuid can be attached after parsing; nothing here makes it unique, so
     * several rows may share it.
     */
    String appUuid;
    Long appLastUpdatedOn;
    Long menuLastUpdatedOn;
    Long sectionLastUpdatedOn;
    Boolean appUpdateAvailable = false;
    Boolean menuUpdateAvailable = false;
    Boolean sectionUpdateAvailable = false;
    /**
     * Initialised to an empty list, so an object loaded from the store carries only that empty
     * list, because the field is never persisted.
     */
    @Transient
    List<AppContentsTimestampFlag> contentsUpdateFlags = new ArrayList<>();
    /**
     * No initializer, so it is null on any object loaded from the store and must be null-checked.
     */
    @Transient
    AppConfProperty appConfProperty;

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public Long getAppLastUpdatedOn() {
        return appLastUpdatedOn;
    }

    public Long getMenuLastUpdatedOn() {
        return menuLastUpdatedOn;
    }

    public Long getSectionLastUpdatedOn() {
        return sectionLastUpdatedOn;
    }

    public Boolean getAppUpdateAvailable() {
        return appUpdateAvailable;
    }

    public void setAppUpdateAvailable(Boolean appUpdateAvailable) {
        this.appUpdateAvailable = appUpdateAvailable;
    }

    public Boolean getMenuUpdateAvailable() {
        return menuUpdateAvailable;
    }

    public void setMenuUpdateAvailable(Boolean menuUpdateAvailable) {
        this.menuUpdateAvailable = menuUpdateAvailable;
    }

    public Boolean getSectionUpdateAvailable() {
        return sectionUpdateAvailable;
    }

    public void setSectionUpdateAvailable(Boolean sectionUpdateAvailable) {
        this.sectionUpdateAvailable = sectionUpdateAvailable;
    }

    public List<AppContentsTimestampFlag> getContentsUpdateFlags() {
        return contentsUpdateFlags;
    }

    public AppConfProperty getAppConfProperty() {
        return appConfProperty;
    }
}
