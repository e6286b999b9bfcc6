package com.google.android.api;

import com.evdenia.dtos.entity.Menu;

import java.util.List;

/**
 * A view that shows a list of menus (driven by the presenter il0).
 */
public interface dl0 {
    void H(List<Menu> menus);
}
