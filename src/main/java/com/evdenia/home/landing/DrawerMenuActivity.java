/*
 * Hosts the landing screen inside a navigation drawer. onCreate binds the views, sets up the
 * toolbar, schedules an update check, fills the drawer header and wires the drawer toggle. It then
 * registers the shared fragment container and places the first fragment chosen from the launching
 * intent. Drawer taps are routed to Navigator or the UI helper and always close the drawer.
 * updateMenuVisibility shows or hides items based on the stored app record, the app timestamp
 * configuration and the KIDS feature flag.
 */
package com.evdenia.home.landing;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.material.navigation.NavigationView;
import com.google.android.api.AppRegistry;
import com.google.android.api.AppUpdateCheckTask;
import com.google.android.api.Navigator;
import com.google.android.api.ToolbarActivity;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.features.menu.AppPromotionPageType;

/**
 * Landing Activity with drawer menu
 */
public class DrawerMenuActivity extends ToolbarActivity implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Assigned by ButterKnife.bind in onCreate and null until then, so nothing may use these three
     * fields before binding.
     */
    @BindView(R.id.navigationView) NavigationView navigationView;
    @BindView(R.id.drawer) DrawerLayout drawer;
    @BindView(R.id.toolbar) Toolbar toolbar;
    private final String logTag = getClass().getSimpleName();

    /**
     * A missing App record counts as likes disabled, so it hides the favourites item instead of
     * failing on null.
     */
    private boolean isLikesEnabled() {
        App app = AppRegistry.getInstance().getDatabase().getApp();
        return app != null && AppRegistry.getInstance().getUiHelper().isAppFeatureEnabled(app, "LIKES");
    }

    @Override
    public String getScreenTitle() {
        return "Boxing Wallpapers: HD Images, Free Pics download";
    }

    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Ids are compared one after another; an id with no matching branch does nothing except
        // close the drawer below.
        if (item.getItemId() == android.R.id.home) {
            AppRegistry.getInstance().getUiHelper().goBack(this);
        }
        else if (item.getItemId() == R.id.myfavouriteBtn) {
            Navigator.getInstance().openFavourites(this);
        }
        else if (item.getItemId() == R.id.settingBtn) {
            Navigator.getInstance().openAppSettings(this, null);
        }
        else if (item.getItemId() == R.id.rateUsMenuBtn) {
            Navigator.getInstance().openRateUs(this);
        }
        else if (item.getItemId() == R.id.shareAppMenuBtn) {
            AppRegistry.getInstance().getUiHelper().shareApp(this, false);
        }
        else if (item.getItemId() == R.id.popularAppsMenuBtn) {
            Navigator.getInstance().openAppLinks(this, AppPromotionPageType.PROMOTED);
        }
        else if (item.getItemId() == R.id.similarAppsMenuBtn) {
            Navigator.getInstance().openAppLinks(this, AppPromotionPageType.SIMILAR);
        }
        else if (item.getItemId() == R.id.moreAppsMenuBtn) {
            Navigator.getInstance().openAppLinks(this, AppPromotionPageType.ALL);
        }
        else if (item.getItemId() == R.id.proVersionLinkMenuBtn) {
            Navigator.getInstance().openProVersion(this);
        }
        else if (item.getItemId() == R.id.buyMeACoffeeBtn) {
            Navigator.getInstance().openBuyMeCoffee(this);
        }
        // Runs for every selection, matched or not. Returning true tells NavigationView the item
        // was handled, so it is shown as selected.
        drawer.closeDrawer(Gravity.START);
        return true;
    }

    @Override
    public void onBackPressed() {
        // close the drawer if open
        if (drawer.isDrawerOpen(Gravity.START)) {
            drawer.closeDrawer(Gravity.START);
        }
        else {
            // Only reached with the drawer closed; leaving the screen is delegated to the UI
            // helper rather than the default back handling.
            AppRegistry.getInstance().getUiHelper().goBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawer_menu);
        ButterKnife.bind(this);

        // The toolbar must be the support action bar before the title is set and before the drawer
        // toggle attaches its indicator to it.
        setSupportActionBar(toolbar);
        setActionBarTitle();

        // Posting to the main looper defers the update check until after onCreate has returned. An
        // exception from creating or starting the task is only logged, and the screen continues.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    AppUpdateCheckTask updaterThread = new AppUpdateCheckTask(DrawerMenuActivity.this);
                    updaterThread.execute();
                }
                catch(Exception e) {
                    AppRegistry.getInstance().getLogger().log(logTag, "checkForMobileAppUpdate exception:" + e.getCause());
                }
            }
        });

        // Drawer menu header - start
        if(navigationView.getHeaderCount() > 0) {
            // Uses the last header when there are several. With no header, the title, punch line
            // and logo stay as the layout defines them.
            View headerLayout = navigationView.getHeaderView(navigationView.getHeaderCount() - 1);
            TextView mAppNameView = headerLayout.findViewById(R.id.TextView_appName);
            TextView mPunchLineView = headerLayout.findViewById(R.id.TextView_punchLine);

            mAppNameView.setText("Boxing Wallpapers: HD Images, Free Pics download");
            mPunchLineView.setText("Boxing Wallpapers: HD images, Free Pics mobile wallpapers, download free HD wall");
            ImageView mImgLogo = headerLayout.findViewById(R.id.imageView);
            mImgLogo.setImageResource(R.mipmap.launcher);
        }
        // Drawer menu header - end

        navigationView.setNavigationItemSelectedListener(this);

        // Registering the toggle as a drawer listener lets its icon follow the drawer as it
        // slides. syncState makes the icon match the drawer's current open or closed state.
        ActionBarDrawerToggle drawerToggle
                = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.addDrawerListener(drawerToggle);
        drawerToggle.syncState();

        // This runs before loadInitialFragment, which shows the first fragment through the same AppRegistry
        // object.
        AppRegistry.getInstance().getUiHelper().setFragmentContainer(getSupportFragmentManager(), R.id.fragment_container);

        loadInitialFragment();

        updateMenuVisibility();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home button goes straight to the superclass back handling, skipping the drawer check
        // and the UI helper call used by this class's onBackPressed.
        if ((item.getItemId() == android.R.id.home)) {
            super.onBackPressed();
            return true;
        }
        else {
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public int getBannerContainerId() {
        // Id of the layout container that this screen hands to the ToolbarActivity base for its
        // banner.
        return R.id.LinearLayout_adViewContainer;
    }

    /**
     * Two independent try blocks: a failure while reading app data is logged and does not stop the
     * KIDS pass. The KIDS pass runs second, so its hiding overrides anything the first pass made
     * visible.
     */
    public void updateMenuVisibility() {
        Menu menu = navigationView.getMenu();
        // set menu item visibility if necessary
        try {
            if (!isLikesEnabled()) {
                menu.findItem(R.id.myfavouriteBtn).setVisible(false);
            }
            AppTimestamp appTimestamp = AppRegistry.getInstance().getDatabase().getAppTimestamp();
            if (appTimestamp != null && appTimestamp.getAppConfProperty() != null) {
                // The pro link needs a premium package name longer than five characters: a
                // five-character value hides it, a six-character one shows it. With no timestamp
                // or no configuration, both items keep their current visibility.
                if (appTimestamp.getAppConfProperty().getPrimiumAppPkg() != null && appTimestamp.getAppConfProperty().getPrimiumAppPkg().length() > 5) {
                    menu.findItem(R.id.proVersionLinkMenuBtn).setVisible(true);
                }
                else {
                    menu.findItem(R.id.proVersionLinkMenuBtn).setVisible(false);
                }
                if (appTimestamp.getAppConfProperty().isEnableBuyMeCoffeeLink()) {
                    menu.findItem(R.id.buyMeACoffeeBtn).setVisible(true);
                }
                else {
                    menu.findItem(R.id.buyMeACoffeeBtn).setVisible(false);
                }
            }
        }
        catch (Exception e) {
            AppRegistry.getInstance().getLogger().log(logTag, "Handle visibility of favourit drawer menu: " + e.getMessage());
        }
        try {
            // A null app is passed here, unlike in isLikesEnabled. When the check is true, six
            // items are hidden, including the pro link and favourites.
            if (AppRegistry.getInstance().getUiHelper().isAppFeatureEnabled(null, "KIDS")) {

                // hide all promotional menu
                menu.findItem(R.id.popularAppsMenuBtn).setVisible(false);
                menu.findItem(R.id.moreAppsMenuBtn).setVisible(false);
                menu.findItem(R.id.similarAppsMenuBtn).setVisible(false);
                menu.findItem(R.id.proVersionLinkMenuBtn).setVisible(false);

                // hide setting
                menu.findItem(R.id.settingBtn).setVisible(false);

                // hide likes
                menu.findItem(R.id.myfavouriteBtn).setVisible(false);
            }
        }
        catch (Exception e) {
            AppRegistry.getInstance().getLogger().log(logTag, "Handle visibility of drawer menu app category 'KIDS': " + e.getMessage());
        }
    }

    public void loadInitialFragment() {
        // Falls back to -1 when the intent carries no fragment id; Navigator decides what fragment
        // that id yields.
        int fragmentId = getIntent().getIntExtra("BUNDLE_KEY_FRAGMENT_ID", -1);
        // The whole extras bundle, fragment id included, becomes the fragment's arguments; an
        // empty bundle is used when there are no extras.
        Bundle args = (getIntent() != null && getIntent().getExtras() != null) ? getIntent().getExtras() : new Bundle();
        Fragment fragment = Navigator.getInstance().getFragment(this, fragmentId, args);
        AppRegistry.getInstance().getUiHelper().getFragmentPlacer().place(fragment);
    }
}
