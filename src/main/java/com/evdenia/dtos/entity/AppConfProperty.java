/*
 * Read-only JSON holder: nothing here assigns its fields, so a flag the server leaves out stays
 * false and a missing popupThresold stays 0, the Java defaults.
 */
package com.evdenia.dtos.entity;

/**
 * App configuration sent with AppTimestamp: premium package, buy-me-a-coffee link and
 * interstitial ad settings (JSON only).
 */
public class AppConfProperty {
    String primiumAppPkg;
    boolean enableBuyMeCoffeeLink;
    String buyMeCoffeeLink;
    boolean enableInterstitialAds;
    long popupThresold;

    public String getPrimiumAppPkg() {
        return primiumAppPkg;
    }

    public boolean isEnableBuyMeCoffeeLink() {
        return enableBuyMeCoffeeLink;
    }

    public String getBuyMeCoffeeLink() {
        return buyMeCoffeeLink;
    }

    public boolean isEnableInterstitialAds() {
        return enableInterstitialAds;
    }

    public long getPopupThresold() {
        return popupThresold;
    }
}
