/*
 * Starts the process in a fixed order: the ObjectBox store, then the registry, then ads, because
 * getAdsModule needs AppRegistry.init to have run.
 */
package com.evdenia.base;

import android.app.Application;

import com.google.android.api.AppRegistry;
import com.google.android.api.ObjectBoxManager;

/**
 * The application: builds the ObjectBox store and the registry, then initialises ads.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ObjectBoxManager.init(this);
        AppRegistry.init(this);
        AppRegistry.getInstance().getAdsModule().initializeAds();
    }
}
