package com.evdenia.screens;

import static android.os.Looper.getMainLooper;
import static android.view.Gravity.START;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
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
import com.evdenia.dtos.entity.*;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.google.android.api.*;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

import java.time.Duration;

/** Home: header and drawer rules and items, Back/Up, update check, menu tap, search (jobs 1, 4-7). */
public class HomeTest extends Screens {
    static final String CONF = "primiumAppPkg:'com.example.boxingwalls.pro',enableBuyMeCoffeeLink:true,buyMeCoffeeLink:'https://coffee.example/boxingwalls'",
            TOP = "[{uuid:'14446a04-946c-11eb-ab7d-005056910262',title:'A',features:['SEARCH_BAR']},{uuid:'17ae5ff8-946d-11eb-ab7d-005056910262',title:'B'},"
                    + "{uuid:'58d86286-9471-11eb-ab7d-005056910262',title:'C'},{uuid:'c3abbe56-96af-11ed-a1eb-0242ac120002',title:'D'},{uuid:'m5',title:'E'}]";

    static void conf(String c) {
        db().saveAppTimestamp(lq1.f("{appConfProperty:{" + c + "}}", AppTimestamp.class));
    }

    static void settle(DrawerLayout d) {
        for (int k = 0; k < 3; k++) {
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
            d.computeScroll();
            shadowOf(getMainLooper()).idle();
        }
    }

    static android.view.Menu drawer(Activity a) {
        return ((NavigationView) a.findViewById(R.id.navigationView)).getMenu();
    }

    static String visibleItems(String appFields, String c) {
        saveApp(appFields);
        conf(c);
        android.view.Menu m = drawer(home(null));
        String s = "";
        for (int i = 0; i < m.size(); i++) if (m.getItem(i).isVisible()) s += m.getItem(i).getTitle() + ",";
        return s;
    }

    @Test
    public void headerAndDrawerItemsFollowAppAndConfig() {
        goOffline();
        assertEquals("My favourites,Settings,Rate us,Share app,Popular apps,Similar apps,More apps,Pro version,Buy me a coffee,",
                visibleItems(",features:['LIKES']", CONF));
        assertEquals("Settings,Rate us,Share app,Popular apps,Similar apps,More apps,", visibleItems("", "primiumAppPkg:'abcde'"));
        assertEquals("Rate us,Share app,Buy me a coffee,", visibleItems(",features:['KIDS','LIKES']", CONF));
        View h = ((NavigationView) home(null).findViewById(R.id.navigationView)).getHeaderView(0);
        assertEquals(asList("Boxing Wallpapers: HD Images, Free Pics download",
                "Boxing Wallpapers: HD images, Free Pics mobile wallpapers, download free HD wall"), texts(h));
        assertNotNull(((ImageView) h.findViewById(R.id.imageView)).getDrawable());
    }

    static String describe(Intent i) {
        gc1 p = i.getParcelableExtra("PAYLOAD");
        if (p != null) return p.c() + "|" + p.b() + "|" + p.a();
        if (i.getComponent() != null) return i.getIntExtra("BUNDLE_KEY_FRAGMENT_ID", 0) + "|" + i.getStringExtra("BUNDLE_KEY_PAGE_TYPE");
        return i.getAction() + "|" + i.getData();
    }

    @Test
    public void drawerItemsOpenTheirTargetAndCloseTheDrawer() {
        saveApp(",features:['LIKES']");
        conf(CONF);
        WebUrl w = lq1.f("{uuid:'w1',title:'Liked wall'}", WebUrl.class);
        w.setLiked(true);
        db().saveWebUrl(w);
        DrawerMenuActivity a = home(null);
        DrawerLayout d = a.findViewById(R.id.drawer);
        String v = "android.intent.action.VIEW|", mk = v + "market://details?id=", pkg = a.getPackageName();
        Object[][] cases = {{R.id.myfavouriteBtn, "2|null"}, {R.id.settingBtn, "android.settings.APPLICATION_DETAILS_SETTINGS|package:" + pkg},
                {R.id.rateUsMenuBtn, mk + pkg}, {R.id.shareAppMenuBtn, "Share App|text/plain|Boxing Wallpapers"},
                {R.id.similarAppsMenuBtn, "3|SIMILAR"}, {R.id.moreAppsMenuBtn, "3|ALL"}, {R.id.popularAppsMenuBtn, "3|PROMOTED"},
                {R.id.proVersionLinkMenuBtn, mk + "com.example.boxingwalls.pro"}, {R.id.buyMeACoffeeBtn, v + "https://coffee.example/boxingwalls"}};
        Intent[] got = new Intent[9];
        for (int k = 0; k < 9; k++) {
            d.openDrawer(START);
            settle(d);
            assertTrue(d.isDrawerOpen(START));
            drawer(a).performIdentifierAction((Integer) cases[k][0], 0);
            settle(d);
            assertFalse(d.isDrawerOpen(START));
            got[k] = next(a);
            assertEquals(cases[k][1], describe(got[k]));
        }
        assertEquals(asList("Liked wall"), texts(home(got[0]).findViewById(R.id.LinearLayout_items)));
        Activity l = home(got[6]);
        ViewGroup rows = l.findViewById(R.id.LinearLayout_items);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(asList("Workout Timer", "Diet Notes"), texts(rows));
        rows.getChildAt(0).performClick();
        assertEquals(v + "https://apps.example/timer", describe(next(l)));
    }

    @Test
    public void backClosesAnOpenDrawerElseLeavesAndUpLeavesAtOnce() {
        saveApp("");
        for (int k = 0; k < 2; k++) {
            DrawerMenuActivity a = home(null);
            DrawerLayout d = a.findViewById(R.id.drawer);
            d.openDrawer(START);
            settle(d);
            if (k == 0) {
                a.onBackPressed();
                settle(d);
                assertFalse(d.isDrawerOpen(START));
                assertFalse(a.isFinishing());
                a.onBackPressed();
            } else a.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            assertTrue(a.isFinishing());
        }
    }

    @Test
    public void updateCheckStoresTheServersTimestampsAndSectionStatuses() {
        saveApp("");
        db().saveAppTimestamp(lq1.f("{appLastUpdatedOn:1700000000000,menuLastUpdatedOn:1700000200000}", AppTimestamp.class));
        home(null);
        waitFor(() -> Long.valueOf(1700000300000L).equals(db().getAppTimestamp().getAppLastUpdatedOn()));
        AppTimestamp t = db().getAppTimestamp();
        assertTrue(t.getAppUpdateAvailable());
        assertEquals(Long.valueOf(1700000100000L), t.getSectionLastUpdatedOn());
        assertTrue(db().getSectionStatus("sec-1a").getUpdateAvailable());
        assertFalse(db().getSectionStatus("sec-1b").getUpdateAvailable());
        assertEquals("com.example.boxingwalls.pro", t.getAppConfProperty().getPrimiumAppPkg());
    }

    @Test
    public void menuTapMakesItCurrentAndOpensItsSections() {
        saveApp("");
        DrawerMenuActivity a = home(null);
        ViewGroup b = a.findViewById(R.id.mainPanelButtons);
        waitFor(() -> b.getChildCount() > 0);
        ((ViewGroup) b.getChildAt(0)).getChildAt(0).performClick();
        Intent i = next(a);
        assertEquals("14446a04-946c-11eb-ab7d-005056910262", db().getCurrentMenu().getUuid());
        Activity s = home(i);
        ViewGroup rows = s.findViewById(R.id.LinearLayout_items);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(asList("Champion Walls", "Champion Words"), texts(rows));
        assertEquals("Champions", s.getTitle());
        goOffline();
        db().saveSections(list("[{uuid:'s9',menuUuid:'menu-7',title:'Stored'}]", Section[].class));
        m71.t().s0(s, db().findMenuByUuid("menu-7"));
        assertEquals(asList("Stored"), texts(home(next(s)).findViewById(R.id.LinearLayout_items)));
    }

    static boolean searchShowsNewMenu(DrawerMenuActivity a) {
        ViewGroup p = a.findViewById(R.id.mainPanelMenus);
        waitFor(() -> p.getChildCount() > 0);
        db().saveMenus(list("[{uuid:'m6',title:'Ringside'}]", Menu[].class));
        shadowOf(getMainLooper()).idle();
        Toolbar t = a.findViewById(R.id.toolbar);
        ((SearchView) t.getMenu().findItem(R.id.action_search).getActionView()).setQuery("Ring", false);
        return texts(p).contains("Ringside");
    }

    @Test
    public void storedMenusFillRowsOfThreeAndSearchBarSearchesByTitle() {
        goOffline();
        saveApp("");
        db().saveMenus(list(TOP, Menu[].class));
        DrawerMenuActivity a = home(null);
        assertFalse(searchShowsNewMenu(a));
        ViewGroup b = a.findViewById(R.id.mainPanelButtons);
        assertEquals(2, b.getChildCount());
        assertEquals(asList("A", "B", "C"), texts(b.getChildAt(0)));
        assertEquals(asList("D"), texts(b.getChildAt(1)));
        db().saveCurrentMenu(db().findMenuByUuid("14446a04-946c-11eb-ab7d-005056910262"));
        db().clearMenus();
        db().saveMenus(list(TOP, Menu[].class));
        assertTrue(searchShowsNewMenu(home(null)));
    }
}
