/*
 * Tests where SplashActivity leads. Each test sets up stored data or server failures through
 * dataModule and ContentServer, then starts a new splash with Robolectric. It then checks the
 * intent the splash starts, what ended up stored, or the restart dialog. screenOpenedBySplash
 * reduces a start to its target class name, so a loop can compare targets across stored app
 * settings. Each start's intent is taken before the next start, keeping the queue in step.
 */
package com.evdenia.screens;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.DialogFragment;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.AllAppLinkEntity;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.dtos.entity.PromotedAppLinkEntity;
import com.evdenia.dtos.entity.Section;
import com.evdenia.dtos.entity.SimilarAppLinkEntity;
import com.evdenia.features.menu.ItemListFragment;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.stubs.server.ContentServer;
import com.evdenia.widget.SplashActivity;
import com.google.android.api.AppUtils;
import com.google.android.api.HomeLayoutType;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Splash: first and later start, update refetch, single menu, restart dialog. */
public class SplashTest extends Screens {

    static AppCompatActivity startSplash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    /** The class name of the screen a new splash opens. */
    static String screenOpenedBySplash() {
        // An intent with no component would throw here; every start in these tests names its
        // screen.
        return nextStartedActivity(startSplash()).getComponent().getClassName();
    }

    @Test
    public void firstStartFetchesAppAndOpensHome() {
        Activity splash = startSplash();
        // Once the home intent is started, the fetched app is already stored.
        Intent homeIntent = nextStartedActivity(splash);
        assertEquals("Boxing Wallpapers", dataModule().getApp().getTitle());
        assertTrue(splash.isFinishing());
        Activity home = openDrawerMenu(homeIntent);
        // The menus appear after setup, so the test waits for all four texts before comparing.
        waitFor(() -> shownTexts(home.findViewById(R.id.mainPanelMenus)).size() == 4);
        assertEquals(asList("Training", "Ring Life", "Classics", "Fan Art"), shownTexts(home.findViewById(R.id.mainPanelMenus)));
        assertEquals(asList("Champions", "Gloves", "Quotes"), shownTexts(home.findViewById(R.id.mainPanelButtons)));
    }

    @Test
    public void everyLayoutTypeReachesHomeAndOneItemOpensFirstMenu() {
        // Each layout type is saved over the last one and must still open DrawerMenuActivity; the
        // type is the failure message.
        for (String layoutType : asList(HomeLayoutType.VERTICAL_BUTTONS, HomeLayoutType.GRID, HomeLayoutType.LIST, HomeLayoutType.TABS, HomeLayoutType.TOP_BUTTON_ROW)) {
            saveApp(",homeLayoutType:'" + layoutType + "'");
            assertEquals(layoutType, DrawerMenuActivity.class.getName(), screenOpenedBySplash());
        }
        // With itemCount 1 and stored menus, the splash skips home and opens the first stored
        // menu's sections.
        saveApp(",itemCount:1");
        dataModule().saveMenus(listFromJson("[{uuid:'m1',title:'First'},{uuid:'m2',title:'Second'}]", Menu[].class));
        Intent storedMenuIntent = nextStartedActivity(startSplash());
        assertEquals("m1", storedMenuIntent.getStringExtra(ItemListFragment.KEY_MENU_UUID));
        assertEquals(ItemListFragment.ID_SECTIONS, storedMenuIntent.getIntExtra(ItemListFragment.KEY_FRAGMENT_ID, 0));
        // With no stored menus left, it opens an item titled "Champions" instead.
        dataModule().clearMenus();
        assertEquals("Champions", nextStartedActivity(startSplash()).getStringExtra(ItemListFragment.KEY_TITLE));
    }

    @Test
    public void laterStartUsesCacheAndFlaggedUpdateRefetches() {
        saveApp(",homeLayoutType:'GRID',title:'Old'");
        // The app fetch is made to fail, yet the stored app lets the splash reach home.
        ContentServer.failNext("app", 500, 9);
        assertEquals(DrawerMenuActivity.class.getName(), screenOpenedBySplash());
        // Clears the failure set up for the app fetch, so later fetches succeed.
        ContentServer.failNext(null, 0, 0);
        // With the update flag set, the next start clears every cached list and fetches the app
        // again.
        dataModule().saveAppTimestamp(AppUtils.fromJson("{appUpdateAvailable:true}", AppTimestamp.class));
        String oneLink = "[{title:'Link',url:'https://apps.example/link'}]";
        dataModule().saveMenus(listFromJson("[{uuid:'m1'}]", Menu[].class));
        dataModule().saveSections(listFromJson("[{uuid:'s1'}]", Section[].class));
        dataModule().saveAllAppLinks(listFromJson(oneLink, AllAppLinkEntity[].class));
        dataModule().savePromotedAppLinks(listFromJson(oneLink, PromotedAppLinkEntity[].class));
        dataModule().saveSimilarAppLinks(listFromJson(oneLink, SimilarAppLinkEntity[].class));
        assertEquals(DrawerMenuActivity.class.getName(), screenOpenedBySplash());
        assertEquals("Boxing Wallpapers", dataModule().getApp().getTitle());
        // Each of the five lists had one entry, so a sum of 0 shows that all of them were cleared.
        assertEquals(0, dataModule().getMenus().size() + dataModule().getAllSections().size() + dataModule().getAllAppLinks().size()
                + dataModule().getPromotedAppLinks().size() + dataModule().getSimilarAppLinks().size());
        // The refetch also turns the update flag off.
        assertFalse(dataModule().getAppTimestamp().getAppUpdateAvailable());
    }

    /** Starts the splash, checks it shows the restart dialog, and that the dialog's OK finishes it. */
    static void assertRestartDialogFinishesSplash() {
        AppCompatActivity splash = startSplash();
        // The dialog appears later through the fragment manager, so the test waits for its tag.
        waitFor(() -> splash.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment") != null);
        DialogFragment dialogFragment = (DialogFragment) splash.getSupportFragmentManager().findFragmentByTag("AlertDialogFragment");
        AlertDialog dialog = (AlertDialog) dialogFragment.getDialog();
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals(splash.getString(R.string.error_check_internet_restart_app), message.getText().toString());
        // The splash stays open until OK is pressed.
        assertFalse(splash.isFinishing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(splash::isFinishing);
    }

    @Test
    public void serverErrorOrOfflineShowsRestartDialogWhoseOkFinishes() {
        // A failing app fetch with no stored app leads to the restart dialog.
        ContentServer.failNext("app", 500, 1);
        assertRestartDialogFinishesSplash();
        // An offline start gives the same dialog and also shows the offline toast.
        goOffline();
        assertRestartDialogFinishesSplash();
        assertEquals(app().getString(R.string.offline), ShadowToast.getTextOfLatestToast());
    }
}
