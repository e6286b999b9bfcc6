/*
 * Runs the launch sequence: on a fresh start it makes sure an App record is cached, fetching it
 * from the content service when missing or flagged for update, and then opens a home screen.
 * openHomeScreen hands the cached App to openLauncherForApp. That method picks a home layout from
 * getHomeLayoutType(), or, when the app has exactly one item, opens the first menu from the
 * database or the content service. Each successful navigation reports through the ItemCallback
 * built in openHomeScreen, which finishes the splash; failures show a dialog asking the user to
 * check the connection and restart.
 */
package com.evdenia.widget;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.android.api.AlertDialogFragment;
import com.google.android.api.ItemCallback;
import com.google.android.api.AlertDialogListener;
import com.google.android.api.ListCallback;
import com.evdenia.base.BaseActivity;
import com.google.android.api.AppRegistry;
import com.google.android.api.BackgroundRunner;
import com.google.android.api.AppUtils;
import com.google.android.api.Navigator;
import com.google.android.api.HomeLayoutType;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.dtos.entity.AppTimestamp;
import com.evdenia.dtos.entity.Menu;
import com.evdenia.utils.ErrorCodes;

import java.util.List;

public class SplashActivity extends BaseActivity {

    private final String TAG = getClass().getSimpleName();

    @BindView(R.id.TextView_appName) TextView TextView_appName;
    @BindView(R.id.TextView_punchLine) TextView TextView_punchLine;

    @Override
    public int getBannerContainerId() {
        return -1;
    }

    @Override
    public String getScreenTitle() {
        return this.getClass().getSimpleName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_splash);

        ButterKnife.bind(this);

        // A non-null saved state means the activity is being recreated, so the launch checks don't
        // run again and no second fetch or navigation starts; only the texts below are set.
        boolean isRecreated = (savedInstanceState != null);

        if(!isRecreated) {
            markFirstLaunch(this);
            this.showProgressDialog();

            App app = AppRegistry.getInstance().getDatabase().getApp();
            AppTimestamp appTimestamp = null;
            // Example: with no cached app, or one without a UUID, the app is fetched with a null
            // timestamp, so nothing is cleared. A cached app whose timestamp reports an update is
            // fetched and its cached data cleared. Otherwise the home screen opens straight from
            // the cache.
            if(app == null || app.getUuid() == null) {
                refreshApp(null);
            } else {
                appTimestamp = AppRegistry.getInstance().getDatabase().getAppTimestamp();
                if(appTimestamp != null  &&  appTimestamp.getAppUpdateAvailable()) {
                    refreshApp(appTimestamp);
                } else {
                    openHomeScreen(this);
                }
            }
        }

        // Set on every create, recreation included, since the saved-state check above guards only
        // the launch steps.
        TextView_appName.setText("Boxing Wallpapers: HD Images, Free Pics download");
        TextView_punchLine.setText("Boxing Wallpapers: HD images, Free Pics mobile wallpapers, download free HD wall");
    }

    private void refreshApp(AppTimestamp localAppTimestamp) {
        AppRegistry.getInstance().getContentService().getApp(new ItemCallback<App>() {
            @Override
            public void start() {
            }

            @Override
            public void onResult(boolean isResponseExpected, App app, String message, ErrorCodes errorCode) {
                // Runs for success and failure alike, before the branch; on success openHomeScreen
                // then reads the app from the database.
                AppUtils.showErrorToast(SplashActivity.this, errorCode, message);
                if (isResponseExpected) {
                    // Only the update path passes a timestamp: links, sections and menus are
                    // cleared and the flag is saved as false, so the next launch opens from the
                    // cache unless the flag is set again.
                    if(localAppTimestamp != null) {
                        AppRegistry.getInstance().getDatabase().clearAllAppLinks();
                        AppRegistry.getInstance().getDatabase().clearSections();
                        AppRegistry.getInstance().getDatabase().clearMenus();
                        AppRegistry.getInstance().getDatabase().clearPromotedAppLinks();
                        AppRegistry.getInstance().getDatabase().clearSimilarAppLinks();

                        localAppTimestamp.setAppUpdateAvailable(false);
                        AppRegistry.getInstance().getDatabase().saveAppTimestamp(localAppTimestamp);
                    }
                    openHomeScreen(SplashActivity.this);
                } else {
                    // On failure, hideProgressDialog() runs and the dialog's OK button finishes the activity.
                    SplashActivity.this.hideProgressDialog();
                    AlertDialogFragment.showDialog(SplashActivity.this, SplashActivity.this.getString(R.string.error_check_internet_restart_app), SplashActivity.this.getString(R.string.ok), null, null, new AlertDialogListener() {
                        @Override
                        public void onPositiveClick(androidx.fragment.app.DialogFragment dialog) {
                            SplashActivity.this.finish();
                        }

                        @Override
                        public void onNegativeClick(androidx.fragment.app.DialogFragment dialog) {

                        }

                        @Override
                        public void onNeutralClick(androidx.fragment.app.DialogFragment dialog) {

                        }
                    });
                }
            }
        });
    }

    private void markFirstLaunch(Context context) {
        // "true" is written only while getBoolean() reports the key as false.
        if(!AppRegistry.getInstance().getPreferences().getBoolean(context, "PREFKEY_IS_NOT_FIRST_LAUNCH")) {
            AppRegistry.getInstance().getPreferences().saveString(context, "PREFKEY_IS_NOT_FIRST_LAUNCH", "true");
        }
    }

    private void openHomeScreen(BaseActivity context) {
        SplashActivity.this.hideProgressDialog();
        // A Handler on the main looper runs the check on the main thread after the current
        // message, whichever thread called openHomeScreen.
        Handler handler = new Handler(Looper.getMainLooper());
        Runnable myRunnable = new Runnable() {
            @Override
            public void run() {
                AppRegistry.getInstance().getLogger().log(TAG, "Opening home screen");
                checkAppAndOpen(context, new ItemCallback<Object>() {
                    @Override
                    public void start() {
                    }

                    @Override
                    public void onResult(boolean isResponseExpected, Object object, String message, ErrorCodes errorCode) {
                        AppUtils.showErrorToast(context, errorCode, message);

                        if (!isResponseExpected) {
                            AppRegistry.getInstance().getLogger().log(TAG, "App Launcher screen startup failed.");
                        }

                        // finish() runs on every result that reaches this callback; paths that
                        // never call onResult, such as the restart dialog or an unmatched layout
                        // type, leave the splash open.
                        SplashActivity.this.finish();
                    }
                });
            }
        };
        handler.post(myRunnable);
    }

    private void checkAppAndOpen(BaseActivity context, final ItemCallback<Object> splashAppCallback) {

        splashAppCallback.start();

        // loadCachedApp supplies the value and openLauncherForApp receives it as app, so
        // navigation uses what the database holds after any refresh.
        BackgroundRunner.getInstance().execute(() -> loadCachedApp(), app -> openLauncherForApp(context, splashAppCallback, app));
    }

    private void openLauncherForApp(BaseActivity context, ItemCallback<Object> splashAppCallback, App app) {

        if(app != null) {
            /**
             * Now we have 2 cases:
             * a) Single Menu option, start menu directly
             * b) multiple menus, then start app launcher screen
             */
            if (app.getItemCount() != 1) {

                // Example: a getItemCount() of 0 or 3 lands here and one of five layouts is
                // chosen; exactly 1 takes the menu branch below instead.
                if(app.getHomeLayoutType().equals(HomeLayoutType.VERTICAL_BUTTONS)) {
                    Navigator.getInstance().openVerticalButtonsHome(context, app);
                } else if(app.getHomeLayoutType().equals(HomeLayoutType.TOP_BUTTON_ROW)) {
                    Navigator.getInstance().openTopButtonRowHome(context, app);
                } else if(app.getHomeLayoutType().equals(HomeLayoutType.GRID)) {
                    Navigator.getInstance().openGridHome(context, app);
                } else if(app.getHomeLayoutType().equals(HomeLayoutType.LIST)) {
                    Navigator.getInstance().openListHome(context, app);
                } else if(app.getHomeLayoutType().equals(HomeLayoutType.TABS)) {
                    Navigator.getInstance().openTabsHome(context, app);
                } else {
                    //TODO: handle appHome layout type properly
                    return;
                }

                // Reached only after one of the five open calls; an unmatched layout type returns
                // earlier without reporting, so the splash is not finished.
                splashAppCallback.onResult(true, null, null, ErrorCodes.SUCCESS);
            } else {
                // With a single item the first menu opens directly; the list comes from
                // loadCachedMenus through BackgroundRunner and goes to handleMenuList.
                BackgroundRunner.getInstance().execute(() -> loadCachedMenus(), menuList -> handleMenuList(context, splashAppCallback, menuList));
            }
        } else {
            AppRegistry.getInstance().getLogger().log(TAG, "App not initializaed, could not call openLauncherScreens method");
            // No result is reported, so the splash stays open behind the dialog, with its progress
            // dialog already hidden by openHomeScreen.
            showRestartDialog(SplashActivity.this);
        }
    }

    private void handleMenuList(BaseActivity context, ItemCallback<Object> splashAppCallback, List menuList) {

        // The menu at index 0 is the one opened; a null or empty cache falls through to a network
        // fetch in refreshMenus.
        if(menuList != null  &&  menuList.size() > 0) {
            Navigator.getInstance().openMenu(context, (Menu) menuList.get(0));
            splashAppCallback.onResult(true, null, null, ErrorCodes.SUCCESS);
        } else {
            refreshMenus(context, splashAppCallback);
        }
    }

    /**
     * Static and reading only the database, so it holds no reference to the activity while
     * BackgroundRunner calls it.
     */
    private static App loadCachedApp() {
        return AppRegistry.getInstance().getDatabase().getApp();
    }

    private static List loadCachedMenus() {
        return AppRegistry.getInstance().getDatabase().getMenus();
    }

    private void refreshMenus(BaseActivity context, ItemCallback<Object> splashAppCallback) {

        final SplashActivity splashActivity = this;

        AppRegistry.getInstance().getContentService().getMenus(new ListCallback<Menu>() {
            @Override
            public void start() {
            }

            @Override
            public void onResult(boolean isResponseExpected, List<Menu> menus, String message, ErrorCodes errorCode) {
                AppUtils.showErrorToast(splashActivity, errorCode, message);
                // Success needs an expected response and at least one menu; an empty list is
                // handled like a failure and shows the restart dialog.
                if (isResponseExpected && menus != null && menus.size() > 0) {
                    Navigator.getInstance().openMenu(context, menus.get(0));
                    splashAppCallback.onResult(true, null, null, ErrorCodes.SUCCESS);
                } else {
                    showRestartDialog(splashActivity);
                }
            }
        });
    }

    private void showRestartDialog(BaseActivity context) {
        // Called when openLauncherForApp has no app and when refreshMenus fails; neither caller
        // reports to the callback afterwards.
        AlertDialogFragment.showDialog(context,
              context.getString(R.string.error_check_internet_restart_app),
              context.getString(R.string.ok),
              null,
              null,
              new AlertDialogListener() {
                @Override
                public void onPositiveClick(androidx.fragment.app.DialogFragment dialog) {
                    // Unlike the dialog in refreshApp, OK here only calls dismiss() and does not finish
                    // the activity.
                    dialog.dismiss();
                }

                @Override
                public void onNegativeClick(androidx.fragment.app.DialogFragment dialog) {
                }

                @Override
                public void onNeutralClick(androidx.fragment.app.DialogFragment dialog) {
                }
            });
    }
}
