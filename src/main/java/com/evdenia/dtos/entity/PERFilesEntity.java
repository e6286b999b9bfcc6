/*
 * Only setters are present, so title, url and files are assigned after construction; type has no
 * setter and stays null unless deserialisation fills it.
 */
package com.evdenia.dtos.entity;

import java.util.List;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

/**
 * Photo editor resource files of one kind: a title, a type (kept as text), a logo url and the
 * file urls or texts.
 */
@Entity
public class PERFilesEntity {
    @Id
    long id;
    String title;
    String type;
    String url;
    List<String> files;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setFiles(List<String> files) {
        this.files = files;
    }
}
