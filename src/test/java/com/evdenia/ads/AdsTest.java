/*
 * Exercises AdmobAdsModule as the app's registry provides it. The tests cover kids-mode request
 * configuration taken from the stored app's features, banner placement in the drawer screen,
 * native ads filling frames, the interstitial time gate kept in preferences, and interstitial
 * callbacks. State is set by saving an App parsed from JSON and by writing preference strings.
 * Asynchronous ad loads complete only when a test idles the main looper.
 */
package com.evdenia.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evdenia.AppTest;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.services.ads.AdmobAdsModule;
import com.evdenia.widget.ShareContentActivity;
import com.google.android.api.AppRegistry;
import com.google.android.api.AppUtils;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** AdmobAdsModule as the app uses it, against the ads stand-in. */
public class AdsTest extends AppTest {
    /**
     * Preference that must read true before interstitials are considered at all.
     */
    static final String INTERSTITIALS_ENABLED = "PREFKEY_ENABLE_INTERSTITIAL_ADS";
    /**
     * Preference holding the last interstitial display time in milliseconds;
     * shouldShowInterstitial writes it whenever it returns true.
     */
    static final String LAST_DISPLAYED = "PREFKEY_POPUP_ADS_LASTDISPLAYED_TIME";

    /**
     * Shared by every callback use within a test, so counts rise across calls and show whether
     * each call reported exactly once.
     */
    int callbackCount;
    Boolean lastOutcome;
    final AdmobAdsModule.AdCallback callback = isAdSuccess -> {
        callbackCount++;
        lastOutcome = isAdSuccess;
    };

    static AdmobAdsModule ads() {
        return AppRegistry.getInstance().getAdsModule();
    }

    static void saveAppWithFeature(String feature) {
        // Only uuid and features are set; the features list alone decides kids mode here.
        dataModule().saveApp(AppUtils.fromJson("{\"uuid\":\"YOUR_APP_UUID\",\"features\":[\"" + feature + "\"]}", App.class));
    }

    static void savePreference(String key, Object value) {
        // Every value is stored as a string, so booleans become "true" and numbers their decimal
        // text.
        AppRegistry.getInstance().getPreferences().saveString(app(), key, String.valueOf(value));
    }

    static void idleMainLooper() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The headline of the native ad template that addNativeAd put into the frame. */
    static String headlineIn(LinearLayout frame) {
        // addNativeAd keeps the inflated template view as the frame's tag, so the headline is
        // looked up there rather than among the frame's children.
        TextView headline = ((View) frame.getTag()).findViewById(R.id.primary);
        return headline.getText().toString();
    }

    @Test
    public void kidsModeFromStoredApp() {
        saveAppWithFeature("LIKES");
        ads().initializeAds();
        // Without KIDS, kids mode is off and no max content rating is set, which the configuration
        // reports as an empty string.
        assertFalse(ads().kidsMode);
        assertEquals("", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        saveAppWithFeature("KIDS");
        ads().initializeAds();
        RequestConfiguration configuration = MobileAds.getRequestConfiguration();
        // With KIDS the maximum rating is G and both child-directed and under-age tags are set to
        // their true value, 1.
        assertEquals("G", configuration.getMaxAdContentRating());
        assertEquals(1, configuration.getTagForChildDirectedTreatment());
        assertEquals(1, configuration.getTagForUnderAgeOfConsent());
        assertTrue(ads().kidsMode);
        // Kids mode blocks interstitials even when the preference enables them.
        savePreference(INTERSTITIALS_ENABLED, true);
        assertFalse(ads().shouldShowInterstitial());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerInDrawerMenuContainer() {
        saveAppWithFeature("LIKES");
        DrawerMenuActivity activity = Robolectric.buildActivity(DrawerMenuActivity.class).setup().get();
        LinearLayout container = activity.findViewById(R.id.LinearLayout_adViewContainer);
        assertTrue(container.getChildAt(0) instanceof AdView);
        // At xhdpi, with a density factor of 2, 640 by 100 px is a 320 by 50 dp container.
        assertEquals(640, container.getLayoutParams().width);
        assertEquals(100, container.getLayoutParams().height);
    }

    @Test
    public void nativeAdsByPositionThenPoolElseWait() {
        LinearLayout[] frames = new LinearLayout[4];
        for (int index = 0; index < frames.length; index++) {
            frames[index] = new LinearLayout(app());
        }
        // Both positions are requested before any ad has loaded.
        ads().addNativeAd(frames[0], 0, AdmobAdsModule.NativeAdSize.SMALL);
        ads().addNativeAd(frames[1], 1, AdmobAdsModule.NativeAdSize.MEDIUM);
        // Before the looper runs nothing has arrived, so the frame already holds the template with
        // an empty headline.
        assertEquals("", headlineIn(frames[0]));
        // Completed loads fill the frames that were waiting: position 1 shows "Native ad 1" and
        // position 0 shows "Native ad 2".
        idleMainLooper();
        assertEquals("Native ad 1", headlineIn(frames[1]));
        assertEquals("Native ad 2", headlineIn(frames[0]));
        // A new frame for position 0 gets that position's ad at once, with no looper run.
        ads().addNativeAd(frames[2], 0, AdmobAdsModule.NativeAdSize.SMALL);
        assertEquals("Native ad 2", headlineIn(frames[2]));
        // Position 2 never had an ad requested, yet its frame is filled immediately with an ad
        // that has already loaded rather than waiting.
        ads().addNativeAd(frames[3], 2, AdmobAdsModule.NativeAdSize.SMALL);
        assertEquals("Native ad 15", headlineIn(frames[3]));
    }

    @Test
    public void interstitialTimeGate() {
        savePreference(INTERSTITIALS_ENABLED, true);
        long start = System.currentTimeMillis();
        // The first check with no stored time passes and records the current time as the last
        // display.
        assertTrue(ads().shouldShowInterstitial());
        assertTrue(AppRegistry.getInstance().getPreferences().getLong(app(), LAST_DISPLAYED) >= start);
        // Straight after a display the gate is closed.
        assertFalse(ads().shouldShowInterstitial());
        // A display 61 s ago passes and one 30 s ago does not, so the default gap lies between
        // those two values.
        savePreference(LAST_DISPLAYED, start - 61000);
        assertTrue(ads().shouldShowInterstitial());
        savePreference(LAST_DISPLAYED, start - 30000);
        assertFalse(ads().shouldShowInterstitial());
        // With a threshold of 20000 the same 30 s gap passes, which fits a threshold compared in
        // milliseconds.
        savePreference("PREFKEY_POPUP_THRESHOLD", 20000);
        assertTrue(ads().shouldShowInterstitial());
    }

    @Test
    public void interstitialShowsAndCallsBackOnce() {
        ShareContentActivity activity = Robolectric.buildActivity(ShareContentActivity.class).setup().get();
        // With interstitials disabled nothing shows, and the callback answers false at once.
        assertFalse(ads().tryShowInterstitial(activity, callback));
        assertEquals(Boolean.FALSE, lastOutcome);
        savePreference(INTERSTITIALS_ENABLED, true);
        // Enabled but with no ad loaded, the call returns false and leaves its callback pending;
        // the count is still 1 from the first call.
        assertFalse(ads().tryShowInterstitial(activity, callback));
        assertEquals(1, callbackCount);
        // The first finishCallback answers the pending callback with true. The second finds none
        // and is ignored, so the count stays at 2.
        ads().finishCallback(true);
        ads().finishCallback(false);
        assertEquals(2, callbackCount);
        assertTrue(lastOutcome);
        // After a load completes on the looper and storing 0 reopens the gate, the call shows the
        // ad, answers at once and drops the shown ad.
        ads().loadInterstitial(activity);
        idleMainLooper();
        savePreference(LAST_DISPLAYED, 0);
        assertTrue(ads().tryShowInterstitial(activity, callback));
        assertEquals(3, callbackCount);
        assertNull(ads().interstitialAd);
        savePreference(LAST_DISPLAYED, 0);
        // With no ad held, showInterstitial opens a loading dialog and waits. The callback fires
        // only after the looper completes a load, reporting true and closing the dialog.
        ads().showInterstitial(activity, callback);
        Dialog loadingDialog = ShadowDialog.getLatestDialog();
        assertTrue(loadingDialog.isShowing());
        assertEquals(3, callbackCount);
        idleMainLooper();
        assertEquals(4, callbackCount);
        assertTrue(lastOutcome);
        assertFalse(loadingDialog.isShowing());
        // An ad is held again after that show.
        assertNotNull(ads().interstitialAd);
        // Called again straight away, it answers false at once, with no looper run.
        ads().showInterstitial(activity, callback);
        assertEquals(5, callbackCount);
        assertFalse(lastOutcome);
    }
}
