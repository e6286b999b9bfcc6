package com.evdenia.screens;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import androidx.appcompat.app.*;
import androidx.fragment.app.DialogFragment;

import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.*;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.stubs.server.ContentServer;
import com.evdenia.widget.SplashActivity;
import com.google.android.api.*;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

/** Splash: first and later start, update refetch, single menu, restart dialog (jobs 1-3). */
public class SplashTest extends Screens {
    static final String HOME = DrawerMenuActivity.class.getName();

    static Activity splash() {
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    static String opened() {
        return next(splash()).getComponent().getClassName();
    }

    @Test
    public void firstStartFetchesAppAndOpensHome() {
        Activity s = splash();
        Intent i = next(s);
        assertEquals("Boxing Wallpapers", db().getApp().getTitle());
        assertTrue(s.isFinishing());
        Activity h = home(i);
        waitFor(() -> texts(h.findViewById(R.id.mainPanelMenus)).size() == 4);
        assertEquals(asList("Training", "Ring Life", "Classics", "Fan Art"), texts(h.findViewById(R.id.mainPanelMenus)));
        assertEquals(asList("Champions", "Gloves", "Quotes"), texts(h.findViewById(R.id.mainPanelButtons)));
    }

    @Test
    public void everyLayoutTypeReachesHomeAndOneItemOpensFirstMenu() {
        for (String t : new String[]{qk.a, qk.b, qk.c, qk.d, qk.e}) {
            saveApp(",homeLayoutType:'" + t + "'");
            assertEquals(t, HOME, opened());
        }
        saveApp(",itemCount:1");
        db().saveMenus(list("[{uuid:'m1',title:'First'},{uuid:'m2',title:'Second'}]", Menu[].class));
        Intent i = next(splash());
        assertEquals("m1", i.getStringExtra("BUNDLE_KEY_MENU_UUID"));
        assertEquals(1, i.getIntExtra("BUNDLE_KEY_FRAGMENT_ID", 0));
        db().clearMenus();
        assertEquals("Champions", next(splash()).getStringExtra("BUNDLE_KEY_TITLE"));
    }

    @Test
    public void laterStartUsesCacheAndFlaggedUpdateRefetches() {
        saveApp(",homeLayoutType:'GRID',title:'Old'");
        ContentServer.failNext("app", 500, 9);
        assertEquals(HOME, opened());
        ContentServer.failNext(null, 0, 0);
        db().saveAppTimestamp(lq1.f("{appUpdateAvailable:true}", AppTimestamp.class));
        String l = "[{title:'L',url:'u'}]";
        db().saveMenus(list("[{uuid:'m1'}]", Menu[].class));
        db().saveSections(list("[{uuid:'s1'}]", Section[].class));
        db().saveAllAppLinks(list(l, AllAppLinkEntity[].class));
        db().savePromotedAppLinks(list(l, PromotedAppLinkEntity[].class));
        db().saveSimilarAppLinks(list(l, SimilarAppLinkEntity[].class));
        assertEquals(HOME, opened());
        assertEquals("Boxing Wallpapers", db().getApp().getTitle());
        assertEquals(0, db().getMenus().size() + db().getAllSections().size() + db().getAllAppLinks().size()
                + db().getPromotedAppLinks().size() + db().getSimilarAppLinks().size());
        assertFalse(db().getAppTimestamp().getAppUpdateAvailable());
    }

    @Test
    public void serverErrorOrOfflineShowsRestartDialogWhoseOkFinishes() {
        for (int k = 0; k < 2; k++) {
            if (k == 0) ContentServer.failNext("app", 500, 1);
            else goOffline();
            AppCompatActivity s = (AppCompatActivity) splash();
            waitFor(() -> s.getSupportFragmentManager().findFragmentByTag("ak") != null);
            AlertDialog d = (AlertDialog) ((DialogFragment) s.getSupportFragmentManager().findFragmentByTag("ak")).getDialog();
            assertEquals(s.getString(R.string.error_check_internet_restart_app), ((TextView) d.findViewById(android.R.id.message)).getText().toString());
            assertFalse(s.isFinishing());
            d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            waitFor(s::isFinishing);
        }
        assertEquals(app().getString(R.string.offline), ShadowToast.getTextOfLatestToast());
    }
}
