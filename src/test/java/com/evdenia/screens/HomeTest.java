/*
 * Drives the home DrawerMenuActivity through the Screens helpers. The stored app and config decide
 * which drawer items and header texts show, each item starts its own intent and closes the drawer,
 * and Back and Up leave in different ways. The tests also cover the startup update check, which
 * writes timestamps and section statuses, a menu tap, which sets the current menu, and the toolbar
 * search over menus. State is seeded through dataModule before a screen is opened. The drawer
 * animates on the main looper, so settleDrawer advances it by hand before open or closed states
 * are asserted.
 */
package com.evdenia.screens;

import static android.content.Intent.ACTION_VIEW;
import static android.os.Looper.getMainLooper;
import static android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS;
import static android.view.Gravity.START;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.dtos.entity.Section;
import com.evdenia.dtos.entity.WebUrl;
import com.evdenia.features.menu.AppPromotionPageType;
import com.evdenia.features.menu.ItemListFragment;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.google.android.api.SharePayload;
import com.google.android.api.AppUtils;
import com.google.android.api.Navigator;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Home: header and drawer rules and items, Back/Up, update check, menu tap, search. */
public class HomeTest extends Screens {
    static final String HOME_TITLE = "Boxing Wallpapers: HD Images, Free Pics download";
    static final String PRO_PACKAGE = "com.example.boxingwalls.pro";
    static final String COFFEE_LINK = "https://coffee.example/boxingwalls";
    /**
     * Inserted into appConfProperty by saveConfig: a pro package plus an enabled coffee link.
     */
    static final String PRO_AND_COFFEE_CONFIG = "primiumAppPkg:'" + PRO_PACKAGE + "',enableBuyMeCoffeeLink:true,buyMeCoffeeLink:'"
            + COFFEE_LINK + "'";
    static final String SEARCH_MENU_UUID = "14446a04-946c-11eb-ab7d-005056910262";
    /** Four menus named in topButtonUuids (the first with SEARCH_BAR), then one that is not. */
    static final String FOUR_TOP_MENUS_AND_ONE_MORE = "[{uuid:'" + SEARCH_MENU_UUID + "',title:'A',features:['SEARCH_BAR']},"
            + "{uuid:'17ae5ff8-946d-11eb-ab7d-005056910262',title:'B'},{uuid:'58d86286-9471-11eb-ab7d-005056910262',title:'C'},"
            + "{uuid:'c3abbe56-96af-11ed-a1eb-0242ac120002',title:'D'},{uuid:'m5',title:'E'}]";

    static void saveConfig(String configFields) {
        // Sets only appConfProperty, and the saved timestamp replaces the stored one as a whole.
        dataModule().saveAppTimestamp(AppUtils.fromJson("{appConfProperty:{" + configFields + "}}", AppTimestamp.class));
    }

    /** Lets the drawer finish opening or closing. */
    static void settleDrawer(DrawerLayout drawer) {
        for (int round = 0; round < 3; round++) {
            // Each round gives a second of looper time, lets DrawerLayout's computeScroll take a
            // drag step, then runs what that posted; three rounds let the slide finish.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            drawer.computeScroll();
            shadowOf(getMainLooper()).idle();
        }
    }

    static DrawerLayout openDrawer(Activity home) {
        DrawerLayout drawer = home.findViewById(R.id.drawer);
        drawer.openDrawer(START);
        settleDrawer(drawer);
        assertTrue(drawer.isDrawerOpen(START));
        return drawer;
    }

    static android.view.Menu navigationMenu(Activity home) {
        return ((NavigationView) home.findViewById(R.id.navigationView)).getMenu();
    }

    /** The titles of the drawer items the home shows for that app and config. */
    static List<String> visibleDrawerItems(String appFields, String configFields) {
        saveApp(appFields);
        saveConfig(configFields);
        android.view.Menu items = navigationMenu(openDrawerMenu(null));
        List<String> titles = new ArrayList<>();
        for (int index = 0; index < items.size(); index++) {
            // Items turned off by app or config stay in the menu but are hidden, so only visible
            // ones are collected.
            if (items.getItem(index).isVisible()) {
                titles.add(items.getItem(index).getTitle().toString());
            }
        }
        return titles;
    }

    @Test
    public void headerAndDrawerItemsFollowAppAndConfig() {
        goOffline();
        assertEquals(asList("My favourites", "Settings", "Rate us", "Share app", "Popular apps", "Similar apps", "More apps",
                "Pro version", "Buy me a coffee"), visibleDrawerItems(",features:['LIKES']", PRO_AND_COFFEE_CONFIG));
        assertEquals(asList("Settings", "Rate us", "Share app", "Popular apps", "Similar apps", "More apps"),
                visibleDrawerItems("", "primiumAppPkg:'abcde'"));
        assertEquals(asList("Rate us", "Share app", "Buy me a coffee"),
                visibleDrawerItems(",features:['KIDS','LIKES']", PRO_AND_COFFEE_CONFIG));
        View header = ((NavigationView) openDrawerMenu(null).findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals(asList(HOME_TITLE, "Boxing Wallpapers: HD images, Free Pics mobile wallpapers, download free HD wall"),
                shownTexts(header));
        assertNotNull(((ImageView) header.findViewById(R.id.imageView)).getDrawable());
    }

    /** Opens the drawer, picks the item, checks that the drawer closed, and returns the intent the item started. */
    static Intent pickDrawerItem(DrawerMenuActivity home, int itemId) {
        DrawerLayout drawer = openDrawer(home);
        // Picking runs the item's action as a tap would, and the drawer must then close.
        navigationMenu(home).performIdentifierAction(itemId, 0);
        settleDrawer(drawer);
        assertFalse(drawer.isDrawerOpen(START));
        return nextStartedActivity(home);
    }

    static String actionAndData(Intent intent) {
        return intent.getAction() + " " + intent.getData();
    }

    static void assertAppLinksList(AppPromotionPageType pageType, Intent intent) {
        // The default of 0 would fail here, so the extra must be present.
        assertEquals(ItemListFragment.ID_APP_LINKS, intent.getIntExtra(ItemListFragment.KEY_FRAGMENT_ID, 0));
        assertEquals(pageType.name(), intent.getStringExtra(ItemListFragment.KEY_PAGE_TYPE));
    }

    @Test
    public void drawerItemsOpenTheirTargetAndCloseTheDrawer() {
        saveApp(",features:['LIKES']");
        saveConfig(PRO_AND_COFFEE_CONFIG);
        WebUrl likedWall = AppUtils.fromJson("{uuid:'w1',title:'Liked wall'}", WebUrl.class);
        // A liked stored item makes the favourites list below show "Liked wall".
        likedWall.setLiked(true);
        dataModule().saveWebUrl(likedWall);
        DrawerMenuActivity home = openDrawerMenu(null);
        // Market links end in "id=" followed by the package, the app's own for Rate us and
        // PRO_PACKAGE for Pro version.
        String marketPage = ACTION_VIEW + " market://details?id=";
        Intent favourites = pickDrawerItem(home, R.id.myfavouriteBtn);
        assertEquals(ItemListFragment.ID_FAVOURITES, favourites.getIntExtra(ItemListFragment.KEY_FRAGMENT_ID, 0));
        assertEquals(asList("Liked wall"), shownTexts(openDrawerMenu(favourites).findViewById(R.id.LinearLayout_items)));
        assertEquals(ACTION_APPLICATION_DETAILS_SETTINGS + " package:" + home.getPackageName(),
                actionAndData(pickDrawerItem(home, R.id.settingBtn)));
        assertEquals(marketPage + home.getPackageName(), actionAndData(pickDrawerItem(home, R.id.rateUsMenuBtn)));
        SharePayload sharePayload = pickDrawerItem(home, R.id.shareAppMenuBtn).getParcelableExtra("PAYLOAD");
        assertEquals("Share App", sharePayload.getTitle());
        assertEquals("text/plain", sharePayload.getMimeType());
        assertEquals("Boxing Wallpapers", sharePayload.getText());
        assertAppLinksList(AppPromotionPageType.PROMOTED, pickDrawerItem(home, R.id.popularAppsMenuBtn));
        assertAppLinksList(AppPromotionPageType.ALL, pickDrawerItem(home, R.id.moreAppsMenuBtn));
        Intent similarApps = pickDrawerItem(home, R.id.similarAppsMenuBtn);
        assertAppLinksList(AppPromotionPageType.SIMILAR, similarApps);
        assertEquals(marketPage + PRO_PACKAGE, actionAndData(pickDrawerItem(home, R.id.proVersionLinkMenuBtn)));
        assertEquals(ACTION_VIEW + " " + COFFEE_LINK, actionAndData(pickDrawerItem(home, R.id.buyMeACoffeeBtn)));
        DrawerMenuActivity similarAppsList = openDrawerMenu(similarApps);
        ViewGroup rows = similarAppsList.findViewById(R.id.LinearLayout_items);
        // The similar-app rows arrive asynchronously, so the test waits for both before reading
        // them.
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(asList("Karate Wallpapers", "Judo Wallpapers"), shownTexts(rows));
        assertEquals("Similar apps", toolbarTitle(similarAppsList));
        rows.getChildAt(0).performClick();
        // Tapping a row opens that app's link with ACTION_VIEW.
        assertEquals(ACTION_VIEW + " https://apps.example/karate", actionAndData(nextStartedActivity(similarAppsList)));
    }

    @Test
    public void backClosesAnOpenDrawerElseLeavesAndUpLeavesAtOnce() {
        saveApp("");
        DrawerMenuActivity home = openDrawerMenu(null);
        DrawerLayout drawer = openDrawer(home);
        home.onBackPressed();
        settleDrawer(drawer);
        // The first Back only closes the open drawer, and the activity keeps running.
        assertFalse(drawer.isDrawerOpen(START));
        assertFalse(home.isFinishing());
        home.onBackPressed();
        // With the drawer closed, Back finishes the activity.
        assertTrue(home.isFinishing());
        DrawerMenuActivity homeLeftByUp = openDrawerMenu(null);
        openDrawer(homeLeftByUp);
        // Up finishes the activity at once, even though its drawer is open.
        homeLeftByUp.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(homeLeftByUp.isFinishing());
    }

    @Test
    public void updateCheckStoresTheServersTimestampsAndSectionStatuses() {
        saveApp("");
        // Stored times sit below what the server reports, so the check has newer values to write.
        dataModule().saveAppTimestamp(AppUtils.fromJson("{appLastUpdatedOn:1700000000000,menuLastUpdatedOn:1700000200000}", AppTimestamp.class));
        openDrawerMenu(null);
        // The check runs in the background; the test waits for the server's app time and then
        // reads the rest of the same timestamp.
        waitFor(() -> Long.valueOf(1700000300000L).equals(dataModule().getAppTimestamp().getAppLastUpdatedOn()));
        AppTimestamp timestamp = dataModule().getAppTimestamp();
        assertTrue(timestamp.getAppUpdateAvailable());
        assertEquals(Long.valueOf(1700000100000L), timestamp.getSectionLastUpdatedOn());
        // Section statuses come from the server's flags: sec-1a has an update and sec-1b does not.
        assertTrue(dataModule().getSectionStatus("sec-1a").getUpdateAvailable());
        assertFalse(dataModule().getSectionStatus("sec-1b").getUpdateAvailable());
        // The server's config replaces the stored one, bringing the pro package.
        assertEquals(PRO_PACKAGE, timestamp.getAppConfProperty().getPrimiumAppPkg());
    }

    @Test
    public void menuTapMakesItCurrentAndOpensItsSections() {
        saveApp("");
        DrawerMenuActivity home = openDrawerMenu(null);
        assertEquals(HOME_TITLE, toolbarTitle(home));
        ViewGroup buttonRows = home.findViewById(R.id.mainPanelButtons);
        waitFor(() -> buttonRows.getChildCount() > 0);
        ((ViewGroup) buttonRows.getChildAt(0)).getChildAt(0).performClick();
        Intent sectionsIntent = nextStartedActivity(home);
        // The tap stored the menu as current before opening its sections.
        assertEquals(SEARCH_MENU_UUID, dataModule().getCurrentMenu().getUuid());
        DrawerMenuActivity sectionsList = openDrawerMenu(sectionsIntent);
        ViewGroup rows = sectionsList.findViewById(R.id.LinearLayout_items);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(asList("Champion Walls", "Champion Words"), shownTexts(rows));
        assertEquals("Champions", toolbarTitle(sectionsList));
        // Offline, menu-7's sections can only come from the store, so "Stored" proves the list
        // falls back to saved sections.
        goOffline();
        dataModule().saveSections(listFromJson("[{uuid:'s9',menuUuid:'menu-7',title:'Stored'}]", Section[].class));
        Navigator.getInstance().openMenu(sectionsList, dataModule().findMenuByUuid("menu-7"));
        DrawerMenuActivity storedSectionsList = openDrawerMenu(nextStartedActivity(sectionsList));
        assertEquals(asList("Stored"), shownTexts(storedSectionsList.findViewById(R.id.LinearLayout_items)));
    }

    /** Stores a menu "Ringside", types "Ring" into the toolbar's search and tells whether the menu list then shows it. */
    static boolean searchFindsNewMenu(DrawerMenuActivity home) {
        ViewGroup menuList = home.findViewById(R.id.mainPanelMenus);
        waitFor(() -> menuList.getChildCount() > 0);
        // Saved after the list has been filled, so the list can show it only after a new search
        // query.
        dataModule().saveMenus(listFromJson("[{uuid:'m6',title:'Ringside'}]", Menu[].class));
        shadowOf(getMainLooper()).idle();
        Toolbar toolbar = home.findViewById(R.id.toolbar);
        SearchView searchView = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // The query is not submitted, so any filtering comes from the text change alone.
        searchView.setQuery("Ring", false);
        return shownTexts(menuList).contains("Ringside");
    }

    @Test
    public void storedMenusFillRowsOfThreeAndSearchBarSearchesByTitle() {
        goOffline();
        saveApp("");
        dataModule().saveMenus(listFromJson(FOUR_TOP_MENUS_AND_ONE_MORE, Menu[].class));
        DrawerMenuActivity home = openDrawerMenu(null);
        // With no current menu the toolbar search does not filter the list, so Ringside stays
        // hidden.
        assertFalse(searchFindsNewMenu(home));
        ViewGroup buttonRows = home.findViewById(R.id.mainPanelButtons);
        // The four top menus fill rows of three, giving A, B, C and then D; E does not become a
        // button.
        assertEquals(2, buttonRows.getChildCount());
        assertEquals(asList("A", "B", "C"), shownTexts(buttonRows.getChildAt(0)));
        assertEquals(asList("D"), shownTexts(buttonRows.getChildAt(1)));
        // Making the SEARCH_BAR menu current is what lets the next home's search filter the menus.
        dataModule().saveCurrentMenu(dataModule().findMenuByUuid(SEARCH_MENU_UUID));
        // Clearing removes m6, stored by the first search, so the second home starts from the same
        // five menus.
        dataModule().clearMenus();
        dataModule().saveMenus(listFromJson(FOUR_TOP_MENUS_AND_ONE_MORE, Menu[].class));
        DrawerMenuActivity searchedHome = openDrawerMenu(null);
        assertTrue(searchFindsNewMenu(searchedHome));
        // After the query only Ringside remains in the menu list.
        assertEquals(asList("Ringside"), shownTexts(searchedHome.findViewById(R.id.mainPanelMenus)));
    }
}
