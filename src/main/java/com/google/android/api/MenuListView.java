/*
 * Implementations must accept a null list, which is passed when a fetch fails.
 */
package com.google.android.api;

import com.evdenia.dtos.entity.Menu;

import java.util.List;

/**
 * A view that shows a list of menus (driven by MenuListPresenter).
 */
public interface MenuListView {
    void showMenus(List<Menu> menus);
}
