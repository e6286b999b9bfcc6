/*
 * Turns navigation requests into Android intents. In-app screens all open DrawerMenuActivity: the
 * home variants start it plainly, while list screens go through listIntent, which adds a fragment
 * id and a title, plus extras such as a menu uuid or page type. Outside links (app settings,
 * market pages and the configured coffee link) go through start, which logs a failure instead of
 * crashing when no activity handles the intent. The premium and coffee links read the stored
 * AppTimestamp config and do nothing when any part of it is missing.
 */
package com.google.android.api;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.features.menu.AppPromotionPageType;
import com.evdenia.features.menu.ItemListFragment;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.home.landing.verticalbuttons.MenuListWithTopBtnRowFragment;

/**
 * Navigator: opens the home, the list screens (hosted by DrawerMenuActivity through
 * BUNDLE_KEY_FRAGMENT_ID) and the outside links.
 */
public class Navigator {

    /**
     * Made on the first getInstance call; that method is synchronized, so concurrent first calls
     * share one navigator.
     */
    private static Navigator instance;
    private final String logTag = getClass().getSimpleName();

    public static synchronized Navigator getInstance() {
        if (instance == null) {
            instance = new Navigator();
        }
        return instance;
    }

    /**
     * The fragment for an id: the list ids give the list fragment, any other id the home landing.
     */
    public Fragment getFragment(Activity activity, int fragmentId, Bundle args) {
        // Any id the list fragment does not claim, unknown ids included, falls back to the landing
        // fragment with the same arguments.
        if (ItemListFragment.isListId(fragmentId)) {
            return ItemListFragment.newInstance(args);
        }
        return MenuListWithTopBtnRowFragment.newInstance(args);
    }

    /**
     * All five home variants go through openHome and open the same activity.
     */
    public void openVerticalButtonsHome(Activity activity, App app) {
        openHome(activity);
    }

    public void openTopButtonRowHome(Activity activity, App app) {
        openHome(activity);
    }

    public void openGridHome(Activity activity, App app) {
        openHome(activity);
    }

    public void openListHome(Activity activity, App app) {
        openHome(activity);
    }

    public void openTabsHome(Activity activity, App app) {
        openHome(activity);
    }

    /**
     * Makes the menu the current one and opens its sections list.
     */
    public void openMenu(Activity activity, Menu menu) {
        // The menu is saved before the screen starts so the sections screen can read the current
        // menu from the database; the uuid extra also names it.
        AppRegistry.getInstance().getDatabase().saveCurrentMenu(menu);
        Intent intent = listIntent(activity, ItemListFragment.ID_SECTIONS, menu.getTitle());
        intent.putExtra(ItemListFragment.KEY_MENU_UUID, menu.getUuid());
        activity.startActivity(intent);
    }

    /** Favourites: the liked items of every kind. */
    public void openFavourites(Activity activity) {
        activity.startActivity(listIntent(activity, ItemListFragment.ID_FAVOURITES, activity.getString(R.string.my_favourites)));
    }

    /** App-links list of the given kind. */
    public void openAppLinks(Activity activity, AppPromotionPageType type) {
        // Any type other than PROMOTED or SIMILAR gets the more_apps title. The type is sent by
        // its name(), so the receiver can turn it back with valueOf.
        int title = type == AppPromotionPageType.PROMOTED ? R.string.popular_apps
                : type == AppPromotionPageType.SIMILAR ? R.string.similar_apps : R.string.more_apps;
        Intent intent = listIntent(activity, ItemListFragment.ID_APP_LINKS, activity.getString(title));
        intent.putExtra(ItemListFragment.KEY_PAGE_TYPE, type.name());
        activity.startActivity(intent);
    }

    /** Your creations: the images in the app's pictures folder. */
    public void openYourCreations(Activity activity) {
        activity.startActivity(listIntent(activity, ItemListFragment.ID_YOUR_CREATIONS, activity.getString(R.string.ui_your_creations)));
    }

    /**
     * The system's app-details settings for the package (this app's when null).
     */
    public void openAppSettings(Activity activity, String packageName) {
        String pkg = packageName != null ? packageName : activity.getPackageName();
        // Goes through start, since a device without this settings screen would otherwise throw.
        start(activity, new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.parse("package:" + pkg)));
    }

    /** Rate us: the market page of this app. */
    public void openRateUs(Activity activity) {
        openMarket(activity, activity.getPackageName());
    }

    /** The market page of the premium package the app config names. */
    public void openProVersion(Activity activity) {
        AppTimestamp appTimestamp = AppRegistry.getInstance().getDatabase().getAppTimestamp();
        // Each level is checked for null; with no stored timestamp, config or package name, the
        // click does nothing.
        if (appTimestamp != null && appTimestamp.getAppConfProperty() != null
                && appTimestamp.getAppConfProperty().getPrimiumAppPkg() != null) {
            openMarket(activity, appTimestamp.getAppConfProperty().getPrimiumAppPkg());
        }
    }

    /** Opens the buy-me-a-coffee link of the app config. */
    public void openBuyMeCoffee(Activity activity) {
        AppTimestamp appTimestamp = AppRegistry.getInstance().getDatabase().getAppTimestamp();
        if (appTimestamp != null && appTimestamp.getAppConfProperty() != null
                && appTimestamp.getAppConfProperty().getBuyMeCoffeeLink() != null) {
            start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse(appTimestamp.getAppConfProperty().getBuyMeCoffeeLink())));
        }
    }

    private void openHome(Activity activity) {
        // No intent flags are added, so the manifest's launch mode decides whether a new instance
        // is made.
        activity.startActivity(new Intent(activity, DrawerMenuActivity.class));
    }

    private void openMarket(Activity activity, String packageName) {
        // The market: scheme needs an app that handles it; if none is installed, start logs the
        // failure and nothing opens.
        start(activity, new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
    }

    private Intent listIntent(Activity activity, int fragmentId, String title) {
        Intent intent = new Intent(activity, DrawerMenuActivity.class);
        // Callers add extras for their own screen to the returned intent before starting it, as
        // openMenu and openAppLinks do.
        intent.putExtra(ItemListFragment.KEY_FRAGMENT_ID, fragmentId);
        intent.putExtra(ItemListFragment.KEY_TITLE, title);
        return intent;
    }

    private void start(Activity activity, Intent intent) {
        try {
            // startActivity throws when no activity handles the intent; catching the exception
            // keeps a missing settings or store app from crashing the screen.
            activity.startActivity(intent);
        } catch (Exception e) {
            AppRegistry.getInstance().getLogger().logError(logTag, "No activity for " + intent, e);
        }
    }
}
