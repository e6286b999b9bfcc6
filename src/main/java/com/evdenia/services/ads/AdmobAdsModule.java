/*
 * Serves Google Mobile Ads banner, native and interstitial ads into the app's layouts. Native ads
 * come from one AdLoader that fills a stack of spare ads. A view that asks for an ad when none is
 * spare waits in a pending stack and is filled as ads arrive. Ads already bound are cached by list
 * position so a re-added view shows the same ad. Interstitials are rate-limited by stored
 * preferences and shown from a cached ad or loaded on demand, and each show path reports its
 * outcome once through the callback set by setCallback and cleared by finishCallback. The
 * interstitial paths reach the module through AppRegistry.getInstance().getAdsModule(), so the
 * cached interstitial they share is that instance's field.
 */
package com.evdenia.services.ads;

import android.content.Context;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.nativead.NativeAd;
import com.evdenia.base.BaseActivity;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.api.AppRegistry;
import com.google.android.api.NativeTemplateStyle;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.evdenia.boxingwallpapershdimagesf.R;
import com.evdenia.widget.nativeadsview.TemplateView;

import java.util.Stack;

public class AdmobAdsModule {
    private final String logTag = this.getClass().getSimpleName();

    /**
     * Used for SDK setup, dp conversion, preference reads and AdView creation; initializeAds does
     * nothing and shouldShowInterstitial returns false while it is null.
     */
    Context context;

    public AdmobAdsModule(Context context) {
        this.context = context;
    }


    /**
     * Ready-to-show interstitial: set when a load succeeds, and set back to null on dismissal or
     * on a failed background load.
     */
    public InterstitialAd interstitialAd = null;
    /**
     * Set only inside the SDK's asynchronous initialization-complete callback, so it stays false
     * for a while after initializeAds returns; addBannerAd calls initializeAds again while it is
     * false.
     */
    public boolean adsInitialized = false;
    /**
     * Set by initializeAds when the KIDS feature is on; once true, shouldShowInterstitial always
     * returns false.
     */
    public boolean kidsMode = false;

    public AdCallback listener = null;

    /**
     * A template view still waiting for a native ad, with the position and size it was added for.
     */
    private class PendingNativeAd {
        int position;
        TemplateView view;
        NativeAdSize size;
    }

    public interface AdCallback {
        void onFinished(boolean isAdSuccess);
    }

    /**
     * One-shot result listener: each show call replaces it, and finishCallback invokes it and then
     * clears it, so a second finish for the same show does nothing.
     */
    private AdCallback callback = null;

    /**
     * Ad bound to each list position, so addNativeAd can rebind the same ad when the view for that
     * position is created again; binding to a position that already has an ad replaces it.
     */
    private SparseArray<NativeAd> nativeAds = new SparseArray<>();
    /**
     * Loaded ads not yet bound to any view; popped last-in first-out.
     */
    private Stack<NativeAd> availableNativeAds = new Stack<>();
    /**
     * Views waiting for an ad; because it is a stack, the most recently added view gets the next
     * arriving ad.
     */
    private Stack<PendingNativeAd> pendingNativeAds = new Stack<>();

    private AdLoader adLoader = null;

    private void bindNativeAd(NativeAd ad, TemplateView view, int pos, NativeAdSize size) {

        view.setNativeAd(ad);
        nativeAds.put(pos, ad);
    }

    private void requestNativeAds() {
        // Asks for up to five ads per call; each one that arrives goes to the forNativeAd handler.
        // Nothing is requested until buildNativeAdLoader has created the loader.
        if (adLoader != null) adLoader.loadAds(new AdRequest.Builder().build(), 5);
    }

    /**
     * Gives a fixed pixel size for the three standard sizes, converted from dp: 320x50 for BANNER,
     * 320x100 for LARGE_BANNER, 300x250 for MEDIUM_RECTANGLE. Any other AdSize leaves width and
     * height at 0.
     */
    public LinearLayout.LayoutParams getBannerLayoutParams(AdSize size) {
        int width = 0, height = 0;
        if (size.equals(AdSize.BANNER)) {
            width = AppRegistry.getInstance().getUiHelper().dpToPx(320, context);
            height = AppRegistry.getInstance().getUiHelper().dpToPx(50, context);
        } else if (size.equals(AdSize.LARGE_BANNER)) {
            width = AppRegistry.getInstance().getUiHelper().dpToPx(320, context);
            height = AppRegistry.getInstance().getUiHelper().dpToPx(100, context);
        } else if (size.equals(AdSize.MEDIUM_RECTANGLE)) {
            width = AppRegistry.getInstance().getUiHelper().dpToPx(300, context);
            height = AppRegistry.getInstance().getUiHelper().dpToPx(250, context);
        }
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width, height);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        return layoutParams;
    }
    /**
     * MEDIUM, ONE_MEDIUM_AD_AT_BOTTOM and ONE_MEDIUM_AD_AT_TOP map to MEDIUM; the three other
     * types map to SMALL.
     */
    public NativeAdSize getNativeAdSize(NativeAdType nativeAdType) {
        if (nativeAdType == NativeAdType.ONE_MEDIUM_AD_AT_BOTTOM ||
                nativeAdType == NativeAdType.ONE_MEDIUM_AD_AT_TOP ||
                nativeAdType == NativeAdType.MEDIUM) {
            return NativeAdSize.MEDIUM;
        } else
            return NativeAdSize.SMALL;
    }

    public static enum NativeAdSize {
        MEDIUM, SMALL
    }

    public static enum NativeAdType {
        SMALL,
        MEDIUM,
        ONE_MEDIUM_AD_AT_BOTTOM,
        ONE_SMALL_AD_AT_BOTTOM,
        ONE_MEDIUM_AD_AT_TOP,
        ONE_SMALL_AD_AT_TOP
    }

    public AdCallback getCallback() {
        return callback;
    }

    /**
     * SDK start-up runs asynchronously, but the mute and the request configuration below are
     * applied at once and affect every later ad request.
     */
    public void initializeAds() {
        if (context != null) {
            MobileAds.initialize(context, new OnInitializationCompleteListener() {
                @Override
                public void onInitializationComplete(InitializationStatus initializationStatus) {
                    adsInitialized = true;
                }
            });
            MobileAds.setAppMuted(true);
            // Starts from the current configuration, so settings already in place are kept and
            // kids mode only adds its fields on top.
            RequestConfiguration.Builder builder = MobileAds.getRequestConfiguration().toBuilder();
            // Kids mode caps content at rating G and tags requests as child-directed and under the
            // age of consent. It also turns interstitials off
            // in shouldShowInterstitial.
            if (AppRegistry.getInstance().getUiHelper().isAppFeatureEnabled(null, "KIDS")) {
                kidsMode = true;
                builder.setMaxAdContentRating(RequestConfiguration.MAX_AD_CONTENT_RATING_G);
                builder.setTagForChildDirectedTreatment(RequestConfiguration.TAG_FOR_CHILD_DIRECTED_TREATMENT_TRUE);
                builder.setTagForUnderAgeOfConsent(RequestConfiguration.TAG_FOR_UNDER_AGE_OF_CONSENT_TRUE);
            }
            MobileAds.setRequestConfiguration(builder.build());
        }
    }

    /**
     * The loader is built only once, but every call still requests a new batch of ads.
     */
    public void buildNativeAdLoader() {
        if (adLoader == null) {
            adLoader = new AdLoader.Builder(context, "YOUR_NATIVE_AD_UNIT_ID")
                    .forNativeAd(ad -> {
                        // An arriving ad goes to the most recently queued waiting view; when no
                        // view is waiting it is kept as a spare.
                        if (pendingNativeAds.isEmpty()) {
                            availableNativeAds.push(ad);
                        } else {
                            PendingNativeAd pendingNativeAd = pendingNativeAds.pop();
                            bindNativeAd(ad, pendingNativeAd.view, pendingNativeAd.position, pendingNativeAd.size);
                        }
                    }).build();
        }
        requestNativeAds();
    }

    /**
     * Has a side effect: when it returns true it records the current time as the last display, so
     * the interval starts again even if no ad is then shown. Example with no stored threshold: 45
     * s since the last display gives 45000 < 60000 and returns false; 90 s gives true.
     */
    public boolean shouldShowInterstitial() {
        if (!AppRegistry.getInstance().getPreferences().getBoolean(context, "PREFKEY_ENABLE_INTERSTITIAL_ADS") || kidsMode || context == null) {
            return false;
        }
        long now = System.currentTimeMillis();
        long last_sync_time = now - AppRegistry.getInstance().getPreferences().getLong(context, "PREFKEY_POPUP_ADS_LASTDISPLAYED_TIME");
        long threshold = AppRegistry.getInstance().getPreferences().getLong(context, "PREFKEY_POPUP_THRESHOLD");
        // Without a stored threshold, wait at least one minute between interstitials
        if (!(last_sync_time >= (threshold == 0 ? 60 * 1000 : threshold))) {
            return false;
        }
        AppRegistry.getInstance().getPreferences().saveString(context, "PREFKEY_POPUP_ADS_LASTDISPLAYED_TIME", String.valueOf(now));
        return true;
    }

    /**
     * Preloads an interstitial into the cache; a failure reports false to any callback still set,
     * and a dismissal reports true and starts the next preload.
     */
    public void loadInterstitial(Context context) {
        InterstitialAd.load(context, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder()
                .build(), new InterstitialAdLoadCallback() {
            @Override
            public void onAdLoaded(InterstitialAd interstitialAd) {
                super.onAdLoaded(interstitialAd);
                // The loaded ad is stored through AppRegistry.getInstance().getAdsModule() and cleared on dismissal, and then a
                // replacement load starts.
                AppRegistry.getInstance().getAdsModule().interstitialAd = interstitialAd;
                AppRegistry.getInstance().getAdsModule().interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                    @Override
                    public void onAdDismissedFullScreenContent() {
                        super.onAdDismissedFullScreenContent();
                        // The callback fires before the cache is cleared and the reload starts, so
                        // the caller resumes as soon as the ad closes.
                        finishCallback(true);
                        AppRegistry.getInstance().getAdsModule().interstitialAd = null;
                        AdmobAdsModule.this.loadInterstitial(context);
                    }
                });
            }

            @Override
            public void onAdFailedToLoad(LoadAdError loadAdError) {
                super.onAdFailedToLoad(loadAdError);
                AppRegistry.getInstance().getAdsModule().interstitialAd = null;
                AppRegistry.getInstance().getLogger().log(logTag, "onAdFailedToLoad:" + loadAdError.getMessage());
                finishCallback(false);
            }
        });
    }

    /**
     * The callback is set first so every exit reports through it: false at once when throttled,
     * otherwise the result arrives on dismissal of a cached ad or from an on-demand load shown
     * behind a progress dialog.
     */
    public void showInterstitial(BaseActivity baseActivity, AdCallback callback) {
        setCallback(callback);
        if (!AppRegistry.getInstance().getAdsModule().shouldShowInterstitial()) {
            finishCallback(false);
            return;
        }
        if (AppRegistry.getInstance().getAdsModule().interstitialAd != null) {
            AppRegistry.getInstance().getAdsModule().interstitialAd.show(baseActivity);
        } else {
            baseActivity.showProgressDialog(Gravity.CENTER, "Loading Ad");
            InterstitialAd.load(baseActivity, "YOUR_INTERSTITIAL_AD_UNIT_ID", new AdRequest.Builder().build(),
                    new InterstitialAdLoadCallback() {
                        @Override
                        public void onAdLoaded(InterstitialAd interstitialAd) {
                            super.onAdLoaded(interstitialAd);
                            // A null ad counts as a failure and reports false.
                            if (interstitialAd != null) {
                                AppRegistry.getInstance().getAdsModule().interstitialAd = interstitialAd;
                                AppRegistry.getInstance().getAdsModule().interstitialAd.setFullScreenContentCallback(
                                        new FullScreenContentCallback() {
                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                super.onAdDismissedFullScreenContent();
                                                AppRegistry.getInstance().getAdsModule().interstitialAd = null;
                                                finishCallback(true);
                                                loadInterstitial(baseActivity);
                                            }
                                        });
                                AppRegistry.getInstance().getAdsModule().interstitialAd.show(baseActivity);
                            } else {
                                finishCallback(false);
                            }
                            // The dialog is hidden on both branches, after show has been called or
                            // failure reported.
                            baseActivity.hideProgressDialog();
                        }

                        @Override
                        public void onAdFailedToLoad(LoadAdError loadAdError) {
                            // The dialog is hidden before the callback runs, so the caller never
                            // resumes under it.
                            baseActivity.hideProgressDialog();
                            finishCallback(false);
                            super.onAdFailedToLoad(loadAdError);
                        }
                    });
        }
    }

    /**
     * Inflates a medium or small template into the frame and makes it the frame's tag. The ad then
     * comes from the position cache, else a spare ad, else the view waits in the pending stack
     * until the loader delivers one.
     */
    public void addNativeAd(LinearLayout frame, int pos, NativeAdSize size) {
        TemplateView templateView = (TemplateView) LayoutInflater.from(frame.getContext())
                .inflate(size == NativeAdSize.MEDIUM ?
                        R.layout.admob_native_medium : R.layout.admob_native_small, frame, false);

        templateView.setStyles(new NativeTemplateStyle.Builder().build());
        frame.addView(templateView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));


        frame.setTag(templateView);
        if (adLoader == null) {
            buildNativeAdLoader();
        }
        // The check runs before any spare is popped: with two spares nothing is requested and one
        // is taken, leaving one, so the next call requests another batch of five. On the first
        // call buildNativeAdLoader has already sent one request, and this line sends a second.
        if (availableNativeAds.size() < 2) requestNativeAds();

        NativeAd nativeAd = nativeAds.get(pos);
        if (nativeAd != null) {
            templateView.setNativeAd(nativeAd);
        } else {
            if (availableNativeAds.isEmpty()) {
                PendingNativeAd ad = new PendingNativeAd();
                ad.position = pos;
                ad.view = templateView;
                ad.size = size;
                pendingNativeAds.push(ad);
            } else {
                nativeAd = availableNativeAds.pop();
                bindNativeAd(nativeAd, templateView, pos, size);
            }
        }
    }

    public void setCallback(AdCallback callback) {
        this.callback = callback;
    }

    /**
     * Sizes the frame with getBannerLayoutParams, starts SDK setup if it has not completed, then
     * creates and loads the banner and returns the AdView to the caller.
     */
    public AdView addBannerAd(LinearLayout frame, AdSize size) {
        frame.setLayoutParams(getBannerLayoutParams(size));
        if (!adsInitialized) {
            initializeAds();
        }
        AdView adView = new AdView(context);
        adView.setAdSize(size);
        adView.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        adView.loadAd(adRequest);
        frame.addView(adView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return adView;
    }

    /**
     * Shows only an already cached interstitial and never starts a load. When throttled it reports
     * false at once. When allowed with no cached ad it returns false and leaves the callback set.
     * Any exception from the check or the show reports false.
     */
    public boolean tryShowInterstitial(BaseActivity baseActivity, AdCallback callback) {
        setCallback(callback);
        try {
            if (AppRegistry.getInstance().getAdsModule().shouldShowInterstitial()) {
                if (AppRegistry.getInstance().getAdsModule().interstitialAd != null) {
                    AppRegistry.getInstance().getAdsModule().interstitialAd.show(baseActivity);
                    return true;
                }
            } else {
                finishCallback(false);
                return false;
            }
        } catch (Exception e) {
            finishCallback(false);
        }
        return false;
    }

    /**
     * Calls the stored callback at most once per setCallback, clearing it right after.
     */
    public void finishCallback(boolean isSuccess) {
        if (getCallback() != null) {
            getCallback().onFinished(isSuccess);
            setCallback(null);
        }
    }
}
