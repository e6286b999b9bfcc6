package com.evdenia.ads;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.evdenia.AppTest;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.dtos.entity.App;
import com.evdenia.home.landing.DrawerMenuActivity;
import com.evdenia.services.ads.AdmobAdsModule;
import com.evdenia.widget.ShareContentActivity;
import com.google.android.api.f6;
import com.google.android.api.lq1;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Job 10: AdmobAdsModule as the app uses it, against the ads stand-in. */
public class AdsTest extends AppTest {
    static final String ON = "PREFKEY_ENABLE_INTERSTITIAL_ADS", LAST = "PREFKEY_POPUP_ADS_LASTDISPLAYED_TIME";
    int n;
    Boolean got;
    final AdmobAdsModule.AdCallback cb = ok -> { n++; got = ok; };

    static AdmobAdsModule ads() { return f6.e().a(); }
    static void store(String feature) {
        f6.e().c().saveApp(lq1.f("{\"uuid\":\"YOUR_APP_UUID\",\"features\":[\"" + feature + "\"]}", App.class));
    }
    static void pref(String k, Object v) { f6.e().i().D(app(), k, String.valueOf(v)); }
    static void idle() { shadowOf(Looper.getMainLooper()).idle(); }
    static String headline(LinearLayout f) {
        return ((TextView) ((android.view.View) f.getTag()).findViewById(R.id.primary)).getText().toString();
    }

    @Test
    public void kidsModeFromStoredApp() {
        store("LIKES");
        ads().initializeAds();
        assertFalse(ads().kidsMode);
        assertEquals("", MobileAds.getRequestConfiguration().getMaxAdContentRating());
        store("KIDS");
        ads().initializeAds();
        RequestConfiguration c = MobileAds.getRequestConfiguration();
        assertEquals("G", c.getMaxAdContentRating());
        assertEquals(1, c.getTagForChildDirectedTreatment());
        assertEquals(1, c.getTagForUnderAgeOfConsent());
        assertTrue(ads().kidsMode);
        pref(ON, true);
        assertFalse(ads().shouldShowInterstitial());
    }

    @Test
    @Config(qualifiers = "xhdpi")
    public void bannerInDrawerMenuContainer() {
        store("LIKES");
        DrawerMenuActivity a = Robolectric.buildActivity(DrawerMenuActivity.class).setup().get();
        LinearLayout box = a.findViewById(R.id.LinearLayout_adViewContainer);
        assertTrue(box.getChildAt(0) instanceof AdView);
        assertEquals(640, box.getLayoutParams().width);
        assertEquals(100, box.getLayoutParams().height);
    }

    @Test
    public void nativeAdsByPositionThenPoolElseWait() {
        LinearLayout[] f = new LinearLayout[4];
        for (int i = 0; i < 4; i++) f[i] = new LinearLayout(app());
        ads().addNativeAd(f[0], 0, AdmobAdsModule.NativeAdSize.SMALL);
        ads().addNativeAd(f[1], 1, AdmobAdsModule.NativeAdSize.MEDIUM);
        assertEquals("", headline(f[0]));
        idle();
        assertEquals("Native ad 1", headline(f[1]));
        assertEquals("Native ad 2", headline(f[0]));
        ads().addNativeAd(f[2], 0, AdmobAdsModule.NativeAdSize.SMALL);
        assertEquals("Native ad 2", headline(f[2]));
        ads().addNativeAd(f[3], 2, AdmobAdsModule.NativeAdSize.SMALL);
        assertEquals("Native ad 15", headline(f[3]));
    }

    @Test
    public void interstitialTimeGate() {
        pref(ON, true);
        long t = System.currentTimeMillis();
        assertTrue(ads().shouldShowInterstitial());
        assertTrue(f6.e().i().v(app(), LAST) >= t);
        assertFalse(ads().shouldShowInterstitial());
        pref(LAST, t - 61000);
        assertTrue(ads().shouldShowInterstitial());
        pref(LAST, t - 30000);
        assertFalse(ads().shouldShowInterstitial());
        pref("PREFKEY_POPUP_THRESHOLD", 20000);
        assertTrue(ads().shouldShowInterstitial());
        pref(LAST, t - 10000);
        assertFalse(ads().shouldShowInterstitial());
    }

    @Test
    public void interstitialShowsAndCallsBackOnce() {
        ShareContentActivity a = Robolectric.buildActivity(ShareContentActivity.class).setup().get();
        assertFalse(ads().tryShowInterstitial(a, cb));
        assertEquals(Boolean.FALSE, got);
        pref(ON, true);
        assertFalse(ads().tryShowInterstitial(a, cb));
        assertEquals(1, n);
        ads().finishCallback(true);
        ads().finishCallback(false);
        assertEquals(2, n);
        assertTrue(got);
        ads().loadInterstitial(a);
        idle();
        pref(LAST, 0);
        assertTrue(ads().tryShowInterstitial(a, cb));
        assertEquals(3, n);
        assertNull(ads().interstitialAd);
        pref(LAST, 0);
        ads().showInterstitial(a, cb);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        assertEquals(3, n);
        idle();
        assertEquals(4, n);
        assertTrue(got);
        assertFalse(d.isShowing());
        assertNotNull(ads().interstitialAd);
        ads().showInterstitial(a, cb);
        assertEquals(5, n);
        assertFalse(got);
    }
}
