package com.google.android.api;

import android.content.Context;

import com.evdenia.services.ads.AdmobAdsModule;
import com.evdenia.services.data.DataModule;
import com.evdenia.utils.AppLogger;
import com.evdenia.utils.AppPreferences;
import com.evdenia.utils.UiHelper;

/**
 * The app's registry: one instance, made at start with the application context, holding the ads
 * module (a), UI helper (b), data module (c), logger (f), content service (h) and preferences (i).
 */
public class f6 {
    private static f6 instance;

    private AdmobAdsModule ads;
    private UiHelper uiHelper;
    private DataModule dataModule;
    private AppLogger logger;
    private AppContentService contentService;
    private AppPreferences preferences;

    public static f6 e() {
        return instance;
    }

    /**
     * Replaces any earlier instance. The registry is set before its parts are made, so a part may
     * reach f6.e() while it is built.
     */
    public static void init(Context appContext) {
        f6 registry = new f6();
        instance = registry;
        registry.logger = new AppLogger();
        registry.preferences = new AppPreferences();
        registry.dataModule = new DataModule(appContext);
        registry.contentService = new AppContentService(appContext);
        registry.uiHelper = new UiHelper(appContext);
        registry.ads = new AdmobAdsModule(appContext);
    }

    public AdmobAdsModule a() {
        return ads;
    }

    public UiHelper b() {
        return uiHelper;
    }

    public DataModule c() {
        return dataModule;
    }

    public AppLogger f() {
        return logger;
    }

    public AppContentService h() {
        return contentService;
    }

    public AppPreferences i() {
        return preferences;
    }
}
