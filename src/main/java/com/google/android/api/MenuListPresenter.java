/*
 * Keeps menu-screen logic out of the view. It reads menus from the local database on a background
 * thread, fetches them from the network when that gives nothing, and hands the result to the view.
 * Searching queries the database directly, and opening a menu is passed to Navigator.
 */
package com.google.android.api;

import android.view.View;

import com.evdenia.base.BaseActivity;

import com.evdenia.dtos.entity.Menu;
import com.evdenia.utils.ErrorCodes;

import java.util.List;

/**
 * Presenter of a menus view: loads (cached, else fetched), searches and opens menus.
 */
public class MenuListPresenter {

    private final BaseActivity activity;
    private final AppRegistry registry;
    private final MenuListView view;

    public MenuListPresenter(BaseActivity activity, AppRegistry registry, MenuListView view) {
        this.activity = activity;
        this.registry = registry;
        this.view = view;
    }

    /**
     * Shows the progress dialog, then the cached menus, or the server's when none are cached.
     */
    public void loadMenus() {
        activity.showProgressDialog();
        BackgroundRunner.getInstance().execute(() -> registry.getDatabase().getMenus(), menus -> {
            // An empty cache is treated like a missing one, so with no stored menus the list comes
            // from the server.
            if (menus != null && menus.size() > 0) {
                view.showMenus(menus);
            } else {
                fetchMenus();
            }
        });
    }

    private void fetchMenus() {
        registry.getContentService().getMenus(new ListCallback<Menu>() {
            @Override
            public void start() {
            }

            @Override
            public void onResult(boolean isSuccess, List<Menu> menus, String message, ErrorCodes code) {
                AppUtils.showErrorToast(activity, code, message);
                // A failed fetch passes null to the view, after any error message has been
                // toasted.
                view.showMenus(isSuccess ? menus : null);
            }
        });
    }

    public void searchMenus(String query) {
        view.showMenus(registry.getDatabase().searchMenusByTitle(query));
    }

    public void openMenu(View clickedView, Menu menu) {
        Navigator.getInstance().openMenu(activity, menu);
    }
}
