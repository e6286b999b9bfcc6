/*
 * Only JSON parsing fills the list, which stays null when the key is absent.
 */
package com.google.android.api;

import com.evdenia.dtos.entity.StaticData;

import java.util.List;

/**
 * A named list of static data records as the content API returns it: {"list":[...]}.
 */
public class StaticDataList {
    private List<StaticData> list;

    public List<StaticData> getList() {
        return list;
    }
}
