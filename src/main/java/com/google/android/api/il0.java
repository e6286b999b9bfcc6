package com.google.android.api;

import android.view.View;

import com.evdenia.dtos.entity.Menu;
import com.evdenia.utils.ErrorCodes;

import java.util.List;

/**
 * Presenter of a menus view: loads (cached, else fetched), searches and opens menus.
 */
public class il0 {

    private final ca activity;
    private final AppRegistry registry;
    private final dl0 view;

    public il0(ca activity, AppRegistry registry, dl0 view) {
        this.activity = activity;
        this.registry = registry;
        this.view = view;
    }

    /**
     * Shows the progress dialog, then the cached menus, or the server's when none are cached.
     */
    public void g() {
        activity.W();
        BackgroundRunner.getInstance().execute(() -> registry.getDatabase().getMenus(), menus -> {
            if (menus != null && menus.size() > 0) {
                view.H(menus);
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
                view.H(isSuccess ? menus : null);
            }
        });
    }

    public void m(String query) {
        view.H(registry.getDatabase().searchMenusByTitle(query));
    }

    public void l(View clickedView, Menu menu) {
        m71.t().s0(activity, menu);
    }
}
