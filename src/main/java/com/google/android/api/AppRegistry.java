/*
 * Holds one set of app-wide services behind a static instance that init creates and other classes
 * reach through getInstance. init makes the logger and preferences first, then the data module,
 * content service, UI helper and ads module, and the last four get the application context.
 * getInstance returns null until init has run, so init must come before any code asks for a
 * service.
 */
package com.google.android.api;

import android.content.Context;

import com.evdenia.services.ads.AdmobAdsModule;
import com.evdenia.services.data.DataModule;
import com.evdenia.utils.AppLogger;
import com.evdenia.utils.AppPreferences;
import com.evdenia.utils.UiHelper;

/**
 * The app's registry: one instance, made at start with the application context, holding the ads
 * module, UI helper, database, logger, content service and preferences.
 */
public class AppRegistry {
    private static AppRegistry instance;

    private AdmobAdsModule ads;
    private UiHelper uiHelper;
    private DataModule dataModule;
    private AppLogger logger;
    private AppContentService contentService;
    private AppPreferences preferences;

    public static AppRegistry getInstance() {
        return instance;
    }

    /**
     * Replaces any earlier instance. The registry is set before its parts are made, so a part may
     * reach AppRegistry.getInstance() while it is built.
     */
    public static void init(Context appContext) {
        AppRegistry registry = new AppRegistry();
        // A part that reaches the registry while it is built sees only the parts made before it;
        // the getters for later parts still return null.
        instance = registry;
        registry.logger = new AppLogger();
        registry.preferences = new AppPreferences();
        registry.dataModule = new DataModule(appContext);
        registry.contentService = new AppContentService(appContext);
        registry.uiHelper = new UiHelper(appContext);
        registry.ads = new AdmobAdsModule(appContext);
    }

    public AdmobAdsModule getAdsModule() {
        return ads;
    }

    public UiHelper getUiHelper() {
        return uiHelper;
    }

    public DataModule getDatabase() {
        return dataModule;
    }

    public AppLogger getLogger() {
        return logger;
    }

    public AppContentService getContentService() {
        return contentService;
    }

    public AppPreferences getPreferences() {
        return preferences;
    }
}
