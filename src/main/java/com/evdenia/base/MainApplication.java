package com.evdenia.base;

import android.app.Application;

import com.google.android.api.f6;
import com.google.android.api.ks0;

/**
 * The application: builds the ObjectBox store and the registry, then initialises ads.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ks0.init(this);
        f6.init(this);
        f6.e().a().initializeAds();
    }
}
