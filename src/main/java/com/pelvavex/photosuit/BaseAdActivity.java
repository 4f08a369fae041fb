/*
 * Base activity that shows banner, interstitial and native ads from the Google Mobile Ads and
 * Facebook ads SDKs, and turns storage-permission results into local broadcasts. Subclasses call
 * setupBannerAd, which posts loadBannerRunnable; that runs refreshBannerAd and then loadBannerAd,
 * which either attaches the shared AddUtils view or builds a network banner with one fallback to
 * the other network. Interstitials are preloaded by loadAdIfCounterReached or
 * loadRandomInterstitial into static fields that every activity shares, then shown by
 * loadAndShowInterstitial or processDirectAd, either at once or behind a progress dialog with a
 * delay. The lifecycle overrides pause, resume and destroy these ads and cancel posted runnables.
 */
package com.pelvavex.photosuit;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.android.progressview.MaterialProgressDialog;
import com.facebook.ads.AdError;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.nativead.MediaView;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdOptions;
import com.google.android.gms.ads.nativead.NativeAdView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tma.origami.app.R;

import java.util.ArrayList;
import java.util.Locale;

import helper.AlertHelper;
import util.AddUtils;
import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

public class BaseAdActivity extends AppCompatActivity {
    public static ArrayList<String> stringsFirst = new ArrayList<>();
    public static ArrayList<String> stringsSecond = new ArrayList<>();

    /**
     * Static gate that keeps Google interstitial requests to one at a time across all activities.
     * loadGoogleInterstitial clears it just before requesting, and both load callbacks set it back
     * to true.
     */
    public static boolean canLoadGoogleInterstitial = true;
    /**
     * True from a successful Google interstitial load until the ad is shown or dropped. Show paths
     * check it together with googleInterstitial, because the object alone does not say whether it
     * is still usable.
     */
    static boolean isGoogleAdLoaded = false;
    /**
     * Static, so an interstitial loaded in one activity can be shown from another; every show path
     * sets it back to null so the same ad is not shown twice.
     */
    static InterstitialAd googleInterstitial;
    static com.facebook.ads.InterstitialAd fbInterstitial;
    /**
     * Native ad cached across activities; loadNativeAd and loadNativeAdIntoLayout destroy the
     * previous one before replacing it, and loadNativeAdView renders it when present.
     */
    static NativeAd nativeAd;
    MaterialProgressDialog materialProgressDialog;
    public ImageLoader adHelper;
    /**
     * Runtime class name, so log lines from a subclass carry the subclass name rather than this
     * base class.
     */
    public String tag = getClass().getName();
    public AlertHelper eventTracker = new AlertHelper();
    /**
     * Single handler for the banner runnables and the delayed interstitial shows; destroyBannerAd,
     * hideBannerAd and onDestroy remove the banner runnables from it.
     */
    public Handler handler = new Handler();
    /**
     * Cleared in onPause and set in onResume; the delayed show runnables check it so a full-screen
     * ad is not opened over a paused activity.
     */
    public boolean isResumed = true;
    /**
     * Null until the first banner call looks it up by id; every banner method checks it for null
     * before touching it.
     */
    protected LinearLayout adContainer;
    private AdView bannerAdView;
    private com.facebook.ads.AdView fbBannerAdView;
    private ProgressDialog progressDialog;

    /**
     * One-shot fallback flag. Example: loadBannerAd picks Google and calls loadGoogleBanner(true);
     * if that fails, the listener clears the flag and calls loadFacebookBanner(false); if Facebook
     * also fails the flag is false, so loading stops instead of alternating between networks.
     */
    private boolean allowFallback = false;
    /**
     * Listener for the Google banner; it records load state in isBannerLoaded and drives the
     * single fallback to a Facebook banner.
     */
    private AdListener bannerAdListener = new AdListener() {
        @Override
        public void onAdFailedToLoad(LoadAdError loadAdError) {
            super.onAdFailedToLoad(loadAdError);

            try {
                // The failed view is destroyed and its reference dropped, so loadBannerAd's check
                // for an existing loaded banner cannot skip the next attempt.
                isBannerLoaded = false;
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                    bannerAdView = null;
                }

                AppLog.debug("LocalBaseActivity", "isRetry:|| " + allowFallback);

                // The flag is cleared before the fallback so a failure of the fallback banner does
                // not come back to Google.
                if (allowFallback) {
                    allowFallback = false;
                    loadFacebookBanner(false);
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }


        }

        @Override
        public void onAdLoaded() {
            super.onAdLoaded();

            try {

                AppLog.debug("TAG", "loadGoogleBannerAdd loaddeeadmob33");
                // Marks the banner as shown; rotateAd returns early until this is true.
                isBannerLoaded = true;

            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        @Override
        public void onAdOpened() {
            super.onAdOpened();
        }
    };
    /**
     * Mirror of the Google banner listener for the Facebook banner, falling back to Google once.
     */
    com.facebook.ads.AdListener fbBannerAdListener = new com.facebook.ads.AdListener() {
        @Override
        public void onError(com.facebook.ads.Ad ad, AdError error) {

            try {
                isBannerLoaded = false;
                if (fbBannerAdView != null) {
                    fbBannerAdView.destroy();
                    fbBannerAdView = null;
                }

                // Same one-shot rule as the Google listener: only a first attempt (flag true) may
                // try the other network.
                if (allowFallback) {
                    allowFallback = false;
                    loadGoogleBanner(false);
                }


            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        @Override
        public void onAdClicked(com.facebook.ads.Ad ad) {
        }

        @Override
        public void onLoggingImpression(com.facebook.ads.Ad ad) {
        }

        @Override
        public void onAdLoaded(com.facebook.ads.Ad ad) {
            try {

                isBannerLoaded = true;
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }
    };

    /**
     * Posted by setupBannerAd; the network is checked again at run time because it may have
     * dropped during the delay.
     */
    protected Runnable loadBannerRunnable = new Runnable() {
        @Override
        public void run() {
            if (AppUtils.isNetworkAvailable(getActivityContext())) {
                refreshBannerAd();
            }
        }
    };
    /**
     * Posted by refreshBannerAd to poll again while the AddUtils ad is still loading;
     * refreshBannerAd checks the network itself on each run.
     */
    protected Runnable reloadBannerRunnable = new Runnable() {
        @Override
        public void run() {
            refreshBannerAd();
        }
    };
    /**
     * Using this variable , We will decide when our banner ads is loaded.
     */
    protected boolean isBannerLoaded = false;
    /**
     * Phase flag for rotateAdRunnable: false means the next run hides the container, true means it
     * shows it.
     */
    protected boolean canRotateAd = true;
    /**
     * Copied from the "rotate_data" preference by setRotateEnabled; when true, rotateAdRunnable
     * only makes the container visible.
     */
    protected boolean rotateDataEnabled = false;
    /**
     * Set when a Facebook interstitial is shown as fallback for a Google one, and cleared when it
     * is displayed.
     */
    private boolean fbInterstitialPending = false;
    /**
     * Set when a Google interstitial is used as fallback after a Facebook error, and cleared when
     * the Google ad is shown.
     */
    private boolean googleFallbackPending = false;
    /**
     * Hides the banner briefly and then shows it again. rotateAd sets canRotateAd to false before
     * posting, so the first run hides the container, flips the flag and reposts after 3000 ms; the
     * second run sees true, clears it and shows the container, ending the cycle.
     */
    protected Runnable rotateAdRunnable = new Runnable() {
        @Override
        public void run() {
            // With rotation data enabled the cycle is skipped: the container is only made visible
            // and nothing is reposted.
            if (rotateDataEnabled) {
                canRotateAd = false;
                if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
                return;
            }

            if (!canRotateAd) {
                canRotateAd = true;
                if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                }
                handler.postDelayed(rotateAdRunnable, 3000);
            } else {
                // Second phase: nothing is reposted here, so each cycle is one hide and one show.
                canRotateAd = false;
                if (adContainer != null && adContainer.getVisibility() == View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        }
    };

    /**
     * allowFallback true means this is the first attempt, so a failure may fall back to a Facebook
     * banner.
     */
    private void loadGoogleBanner(boolean allowFallback) {
        // Builds a new Google AdView with the stored unit id, starts loading it and puts it into
        // the ad container, replacing any earlier view there; the outcome arrives in
        // bannerAdListener.
        AppLog.debug(tag, "loadGoogleBannerAdd Call||33");
        // Cleared first so that only this attempt's onAdLoaded can report success.
        isBannerLoaded = false;
        this.allowFallback = allowFallback;

        // The container is looked up only once; if R.id.adLayout is missing, findViewById gives
        // null, setLayerType throws inside the try, and the null checks below skip attaching the
        // view.
        if (adContainer == null) {
            adContainer = (LinearLayout) findViewById(R.id.adLayout);

            try {
                // A software layer is used only on API level 21 or on devices whose model name
                // contains "nexus".
                boolean isAndroid5 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");

                if (isAndroid5 || isNexus) {
                    adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        bannerAdView = new AdView(getActivityContext());

        // The unit id comes from preferences, with the WallpaperUtils constant as the default when
        // none is stored.
        String adUnitId = AppUtils.getStringPref(getActivityContext(), AppConstants.KEY_GOOGLE_BANNER_ID, WallpaperUtils.GOOGLE_BANNER_ID);
        bannerAdView.setAdUnitId(adUnitId);

        bannerAdView.setAdSize(AdSize.BANNER);
        // isBannerLoaded was cleared above, so the request is built and sent on every call.
        if (bannerAdView == null || !isBannerLoaded) {
            AdRequest adRequest = new AdRequest.Builder().build();


            AppUtils.noOpStart(getActivityContext());

            bannerAdView.loadAd(adRequest);
        }

        bannerAdView.setAdListener(bannerAdListener);

        // removeAllViews first so the container holds only this banner, whichever network or
        // AddUtils view was there before.
        if (adContainer != null) {
            adContainer.removeAllViews();
            adContainer.addView(bannerAdView);

            if (adContainer.getVisibility() == View.GONE) {
                adContainer.setVisibility(View.VISIBLE);
            }
        }
    }

    protected void setRotateEnabled(boolean enabled) {
        // Only stores the flag; it takes effect the next time rotateAdRunnable runs.
        this.rotateDataEnabled = enabled;
    }

    protected void refreshBannerAd() {
        // Chooses how the banner is filled. With the "reload_ad_view" preference on, loadBannerAd
        // picks a network. Otherwise it waits for the shared AddUtils ad: once loaded it is
        // attached and a rotate cycle is scheduled 3 seconds later; until then the container is
        // hidden and the check repeats.
        if (!AppUtils.isNetworkAvailable(getActivityContext())) {
            return;
        }

        // A pending poll is cancelled first so repeated calls never stack several reload
        // runnables.
        handler.removeCallbacks(reloadBannerRunnable);

        boolean reloadAdViewEnabled = AppUtils.getBooleanPref(getActivityContext(), "reload_ad_view", Boolean.FALSE);
        if (reloadAdViewEnabled) {
            loadBannerAd();
            return;
        }

        // The AddUtils ad is attached without waiting for a listener, so isBannerLoaded is set
        // here directly to let rotateAd work.
        if (AddUtils.isAdLoaded(getActivityContext())) {
            loadBannerAd();
            isBannerLoaded = true;
            handler.removeCallbacks(rotateAdRunnable);
            handler.postDelayed(rotateAdRunnable, 3000);
        } else {
            // While not loaded, loading is requested and the check is reposted after 1 ms; this
            // repeats until AddUtils reports the ad loaded or the network check at the top
            // returns.
            isBannerLoaded = false;
            if (adContainer != null && adContainer.getVisibility() == View.VISIBLE) {
                adContainer.setVisibility(View.GONE);
            }
            AddUtils.loadAd(getActivityContext());
            handler.postDelayed(reloadBannerRunnable, 1);
        }
    }

    protected void loadBannerAd() {
        // Requires adContainer to be set already (by setupBannerAd or an earlier banner call);
        // without it, or offline, it returns silently.
        AppLog.debug(tag, "loadBannerAd ||");

        if (!AppUtils.isNetworkAvailable(getActivityContext()) || adContainer == null) {
            return;
        }

        try {
            boolean reloadAdViewEnabled = AppUtils.getBooleanPref(getActivityContext(), "reload_ad_view", Boolean.FALSE);
            // With "reload_ad_view" off, the banner is the view supplied by AddUtils, and the
            // container is made visible even if it had been hidden.
            if (!reloadAdViewEnabled) {
                AppLog.debug(tag, "AddUtils.getAdView Call");

                adContainer.removeAllViews();
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(AddUtils.getAdView(getActivityContext()));
                return;
            }

            // Avoids replacing a Google banner that has already loaded.
            if (bannerAdView != null && isBannerLoaded) {
                return;
            }


            AppLog.debug(tag, "loadBannerAd  IN ||");
            // pickAdNetwork result 1 means Google, 2 means Facebook, and any other value falls
            // back to Google; each first attempt passes true so one fallback is allowed.
            int getRandomAd = AppUtils.pickAdNetwork(getApplicationContext());
            AppLog.debug(tag, "*** getRandomAd **" + getRandomAd);
            if (getRandomAd == 1) {
                loadGoogleBanner(true);
            } else if (getRandomAd == 2) {
                loadFacebookBanner(true);
            } else {
                loadGoogleBanner(true);
            }
        } catch (Exception exp) {
            AppLog.logException(exp);
        }

    }

    public void loadFacebookBanner(boolean allowFallback) {
        try {
            // Creates a Facebook banner sized for tablet or phone, starts loading it and puts it
            // in the container; the result arrives in fbBannerAdListener.
            AppLog.debug(tag, "loadFacebookBannerAdd Call ||");
            isBannerLoaded = false;
            this.allowFallback = allowFallback;

            // Same one-time container lookup and software-layer rule as loadGoogleBanner.
            if (adContainer == null) {
                adContainer = (LinearLayout) findViewById(R.id.adLayout);
                try {
                    boolean isAndroid5 = Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP;
                    boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");

                    if (isAndroid5 || isNexus) {
                        adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
                    }
                } catch (Exception ex) {
                    AppLog.logException(ex);
                }
            }

            // Tablets always get BANNER_HEIGHT_90. Phones get BANNER_320_50 on the first attempt and
            // BANNER_HEIGHT_50 on the fallback attempt.
            boolean isTablet = getResources().getBoolean(R.bool.is_tablet);

            AppLog.debug("LocalBaseActivity", "isRetry:|| " + allowFallback);

            if (allowFallback) {
                fbBannerAdView = new com.facebook.ads.AdView(getActivityContext(), AppUtils.getStringPref(getActivityContext(), AppConstants.KEY_FACEBOOK_BANNER_ID, WallpaperUtils.FACEBOOK_BANNER_ID), isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_320_50);
            } else {
                fbBannerAdView = new com.facebook.ads.AdView(getActivityContext(), AppUtils.getStringPref(getActivityContext(), AppConstants.KEY_FACEBOOK_BANNER_ID, WallpaperUtils.FACEBOOK_BANNER_ID), isTablet ? com.facebook.ads.AdSize.BANNER_HEIGHT_90 : com.facebook.ads.AdSize.BANNER_HEIGHT_50);
            }

            // The listener is attached before loadAd so the load result reaches
            // fbBannerAdListener.
            fbBannerAdView.setAdListener(fbBannerAdListener);
            fbBannerAdView.loadAd();

            if (adContainer != null) {
                adContainer.removeAllViews();
                adContainer.addView(fbBannerAdView);

                if (adContainer.getVisibility() == View.GONE) {
                    adContainer.setVisibility(View.VISIBLE);
                }
            }
        } catch (Resources.NotFoundException nfe) {
            // Only a missing R.bool.is_tablet resource is caught here; other exceptions reach the
            // caller, which in loadBannerAd and the Google listener is inside its own try.
            AppLog.logException(nfe);
        }
    }

    public void loadNativeAd() {
        // Preloads a Google native ad into the static cache without showing anything;
        // loadNativeAdView renders it later.
        AppLog.debug("TAG", "loadOnlynativemyfr00: " + nativeAd);
        String adUnitId = AppUtils.getStringPref(this, AppConstants.KEY_GOOGLE_NATIVE_ID, WallpaperUtils.GOOGLE_NATIVE_ID);
        // Falls back to the built-in unit id if the preference lookup returns null.
        if (adUnitId == null) {
            adUnitId = WallpaperUtils.GOOGLE_NATIVE_ID;
        }
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, adUnitId);
        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd ad) {

                // The previous cached ad is destroyed before it is replaced so its resources are
                // released.
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = ad;
            }
        });
        // Video assets in native ads start muted.
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoaderBuilder.withNativeAdOptions(adOptions);
        // On failure the cache is left as it was; the message is formatted but nothing else is
        // done with it.
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error =
                        String.format(
                                Locale.getDefault(),
                                "domain: %s, code: %d, message: %s",
                                adError.getDomain(),
                                adError.getCode(),
                                adError.getMessage());

            }
        };

        AdLoader adLoader = adLoaderBuilder.withAdListener(adListener).build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    public void loadAndShowInterstitial(Activity activity) {
        try {
            // Shows a preloaded interstitial now, preferring the network from pickAdNetwork and
            // falling back to the other one. It returns at once offline, when ads are disabled, or
            // when there is no Google interstitial object, even if a Facebook ad is loaded.
            if (!AppUtils.isNetworkAvailable(getActivityContext()) || (AppUtils.isAdViewDisabled(activity))) {
                return;
            }
            if (googleInterstitial == null) {
                return;
            }
            // Replaces any callback set by registerGoogleInterstitialCallback; this one carries no
            // DoneCallback.
            googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    // Clearing the slot lets loadGoogleInterstitial request a fresh ad, because it
                    // only loads when googleInterstitial is null.
                    googleInterstitial = null;
                    AppLog.debug(tag, "onAdClosed");

                    AppUtils.resetProgressAdState(activity);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);
                    Log.e(tag, "LoadGoogleInterstital: fail to load ");

                    // If a Google ad fails to show while not flagged as loaded, a loaded Facebook
                    // ad is shown instead; otherwise the Google ad is dropped.
                    if (!isGoogleAdLoaded) {
                        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                            fbInterstitialPending = true;
                            fbInterstitial.show();
                        }
                    } else {
                        googleInterstitial = null;
                        isGoogleAdLoaded = false;
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();
                    AppLog.debug(tag, "onAdOpened");
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (googleFallbackPending) {
                        googleFallbackPending = false;
                    }
                }
            });

            // Replaces the Facebook listener: an error shows a loaded Google ad as fallback, and a
            // dismissal preloads the next interstitial through loadRandomInterstitial.
            if (fbInterstitial != null) fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {

                    // The Google ad is shown and then cleared at once so it cannot be shown again
                    // from another path.
                    if (googleInterstitial != null && isGoogleAdLoaded) {
                        googleFallbackPending = true;
                        googleInterstitial.show(getActivityContext());

                        googleInterstitial = null;
                        isGoogleAdLoaded = false;
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    try {
                        if (progressDialog != null && progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    } catch (Exception ignored) {

                    }

                    if (fbInterstitialPending) {
                        fbInterstitialPending = false;
                    }
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {

                    AppUtils.resetProgressAdState(activity);

                    // Starts preloading the next interstitial as soon as this one closes.
                    loadRandomInterstitial();
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {
                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {
                }
            });
            // The KEY_SKIP_INTERSTITIAL preference turns off showing entirely.
            if (!AppUtils.getBooleanPref(activity, AppConstants.KEY_SKIP_INTERSTITIAL, Boolean.FALSE)) {
                // Example: with a pick of 2, no Facebook ad loaded and a Google ad loaded,
                // isAdLoaded is true and isShowGoogle is true; with neither loaded, isAdLoaded is
                // false and a new load is started below.
                int getRandomAd = AppUtils.pickAdNetwork(getApplicationContext());
                AppLog.debug(tag, "*** getRandomAd **" + getRandomAd);

                boolean isShowGoogle, isAdLoaded;
                boolean isFacebookAdLoaded = fbInterstitial != null && fbInterstitial.isAdLoaded();
                if (getRandomAd == 1) {
                    if (isGoogleAdLoaded) {
                        isAdLoaded = true;
                        isShowGoogle = true;
                    } else {
                        isAdLoaded = isFacebookAdLoaded;
                        isShowGoogle = false;
                    }
                } else if (getRandomAd == 2) {
                    if (isFacebookAdLoaded) {
                        isAdLoaded = true;
                        isShowGoogle = false;
                    } else {
                        isAdLoaded = isGoogleAdLoaded;
                        isShowGoogle = true;
                    }
                } else {
                    if (isGoogleAdLoaded) {
                        isAdLoaded = true;
                        isShowGoogle = true;
                    } else {
                        isAdLoaded = isFacebookAdLoaded;
                        isShowGoogle = false;
                    }
                }


                AppLog.debug(tag, "*******************************************************");
                AppLog.debug(tag, "*** isAdLoaded : " + isAdLoaded);
                AppLog.debug(tag, "*** isGoogleAdLoaded : " + isGoogleAdLoaded);
                AppLog.debug(tag, "*** isFacebookAdLoaded : " + isFacebookAdLoaded);
                AppLog.debug(tag, "*** isShowGoogle: " + isShowGoogle);
                AppLog.debug(tag, "*******************************************************");

                if (isAdLoaded) {
                    // With the "show_progress" preference on, a "please wait" dialog is shown
                    // first and the ad follows after the PROGRESS_DELAY preference in milliseconds
                    // (default 1000).
                    boolean canShowProgress = AppUtils.getBooleanPref(activity, "show_progress", Boolean.FALSE);

                    if (canShowProgress) {
                        /*********** Progress dialogue Ad logic start **********/

                        progressDialog = createProgressDialog();

                        if (isShowGoogle) {
                            if (isGoogleAdLoaded) {

                                showGoogleInterstitialDelayed();

                            }
                        } else {
                            if (isFacebookAdLoaded) {

                                showFacebookInterstitialDelayed();
                            }
                        }

                        /*********** Progress dialogue Ad logic end **********/
                    } else {
                        if (isShowGoogle) {
                            if (isGoogleAdLoaded) {

                                AppLog.debug(tag, "isGoogleAdLoaded");

                                // The static references are cleared right after show so the ad is
                                // not reused and the next load can start; the callback set above
                                // still handles dismissal.
                                googleInterstitial.show(getActivityContext());

                                googleInterstitial = null;

                                isGoogleAdLoaded = false;

                            }
                        } else {

                            if (isFacebookAdLoaded) {
                                fbInterstitial.show();
                            }

                        }
                    }
                } else {

                    // Nothing is ready, so a load is started for the next call.
                    loadRandomInterstitial();
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public void requestWriteStoragePermission(int storageRequestCode) {
        // Asks for both legacy storage permissions; the answer arrives in
        // onRequestPermissionsResult under the same request code.
        ActivityCompat.requestPermissions(getActivityContext(), new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE}, storageRequestCode);
    }

    public void requestReadMediaPermission(int storageRequestCode) {
        // Asks for the media-images read permission; onRequestPermissionsResult accepts either
        // this or the legacy pair.
        ActivityCompat.requestPermissions(getActivityContext(), new String[]{Manifest.permission.READ_MEDIA_IMAGES}, storageRequestCode);
    }

    public void populateNativeAdView(NativeAd nativeAd, NativeAdView adView2) {
        // The layout passed in must contain views with ids ad_media, ad_headline, ad_body,
        // ad_call_to_action, ad_app_icon, ad_price, ad_stars, ad_store and ad_advertiser, of the
        // types they are cast to; a missing one throws when its asset is set.
        adView2.setMediaView((MediaView) adView2.findViewById(R.id.ad_media));

        adView2.setHeadlineView(adView2.findViewById(R.id.ad_headline));
        adView2.setBodyView(adView2.findViewById(R.id.ad_body));
        adView2.setCallToActionView(adView2.findViewById(R.id.ad_call_to_action));
        adView2.setIconView(adView2.findViewById(R.id.ad_app_icon));
        adView2.setPriceView(adView2.findViewById(R.id.ad_price));
        adView2.setStarRatingView(adView2.findViewById(R.id.ad_stars));
        adView2.setStoreView(adView2.findViewById(R.id.ad_store));
        adView2.setAdvertiserView(adView2.findViewById(R.id.ad_advertiser));

        ((TextView) adView2.getHeadlineView()).setText(nativeAd.getHeadline());

        // Optional assets are hidden when the ad does not provide them.
        adView2.getMediaView().setMediaContent(nativeAd.getMediaContent());
        // Missing text assets are made INVISIBLE so the layout keeps its space; only the icon uses
        // GONE.
        if (nativeAd.getBody() == null) {
            adView2.getBodyView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getBodyView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getBodyView()).setText(nativeAd.getBody());
        }

        if (nativeAd.getCallToAction() == null) {
            adView2.getCallToActionView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getCallToActionView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getCallToActionView()).setText(nativeAd.getCallToAction());
        }

        // The icon's drawable is copied into the ImageView; its view is removed from layout when
        // absent.
        if (nativeAd.getIcon() == null) {
            adView2.getIconView().setVisibility(View.GONE);
        } else {
            ((ImageView) adView2.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
            adView2.getIconView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getPrice() == null) {
            adView2.getPriceView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getPriceView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getPriceView()).setText(nativeAd.getPrice());
        }

        if (nativeAd.getStore() == null) {
            adView2.getStoreView().setVisibility(View.INVISIBLE);
        } else {
            adView2.getStoreView().setVisibility(View.VISIBLE);
            ((TextView) adView2.getStoreView()).setText(nativeAd.getStore());
        }

        // The star rating arrives as a Double and the RatingBar takes a float.
        if (nativeAd.getStarRating() == null) {
            adView2.getStarRatingView().setVisibility(View.INVISIBLE);
        } else {
            ((RatingBar) adView2.getStarRatingView())
                    .setRating(nativeAd.getStarRating().floatValue());
            adView2.getStarRatingView().setVisibility(View.VISIBLE);
        }

        if (nativeAd.getAdvertiser() == null) {
            adView2.getAdvertiserView().setVisibility(View.INVISIBLE);
        } else {
            ((TextView) adView2.getAdvertiserView()).setText(nativeAd.getAdvertiser());
            adView2.getAdvertiserView().setVisibility(View.VISIBLE);
        }

        // setNativeAd is called after every asset view is set and filled, so the SDK sees the
        // finished view.
        adView2.setNativeAd(nativeAd);

        // A video lifecycle callback is attached only when the media content has video; its end
        // handler adds nothing beyond the default.
        if (nativeAd.getMediaContent() != null && nativeAd.getMediaContent().hasVideoContent()) {
            VideoController vc = nativeAd.getMediaContent().getVideoController();

            vc.setVideoLifecycleCallbacks(new VideoController.VideoLifecycleCallbacks() {
                @Override
                public void onVideoEnd() {
                    super.onVideoEnd();
                }
            });
        }
    }

    public void loadAdIfCounterReached() {
        try {

            // Preloads a Google interstitial once the stored progress counter is reached. Example:
            // with progress_ad_count 3, an ad_counter_progress of 2 loads nothing, and 3 or more
            // calls loadGoogleInterstitial.
            if (AppUtils.shouldRefreshAd(getActivityContext()) && !AppUtils.isAdFree(getActivityContext()) && !AppUtils.isAdViewDisabled(getActivityContext())) {

                if (AppUtils.isNetworkAvailable(getActivityContext())) {
                    // Counters are advanced only when ads are on and the device is online.
                    AppUtils.incrementCommonCounter(getActivityContext());

                    AppUtils.incrementProgressAdCounter(getActivityContext());

                    // Defaults are 1 for the target and 0 for the counter, so with no stored
                    // values nothing is loaded.
                    if (AppUtils.getIntPref(this, "progress_ad_count", 1) <= AppUtils.getIntPref(this, "ad_counter_progress", 0)) {

                        AppLog.debug(tag, "8586" + " is in load ads - ");

                        loadGoogleInterstitial();
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void processDirectAd(Activity activity, DoneCallback doneCallback) {
        try {

            // Runs an interstitial before a step and calls doneCallback when the step may go on.
            // Offline, with ads disabled, or with no ad object at all, onDone runs at once with a
            // fade transition.
            if (!AppUtils.isNetworkAvailable(getActivityContext()) || (AppUtils.isAdViewDisabled(activity))) {
                doneCallback.onDone();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                return;
            }

            AppLog.debug(tag, "ProcessDir");

            if (googleInterstitial == null && fbInterstitial == null) {
                doneCallback.onDone();
                overridePendingTransition(R.anim.fadein, R.anim.fadeout);
                return;
            }

            // A Google ad gets a callback carrying doneCallback so dismissal or a failed show
            // continues the flow; the Facebook listener is set with no callback here and is set
            // again with doneCallback just before showing.
            if (googleInterstitial != null) {

                if (googleInterstitial != null) {
                    AppLog.debug(tag, "processDirectAd: googleInterstial is not null....");

                    registerGoogleInterstitialCallback(activity, doneCallback);
                } else {
                    AppLog.debug(tag, "processDirectAd: googleInterstial is null....");

                    loadGoogleInterstitial();
                }
            } else if (fbInterstitial != null) {
                AppLog.debug(tag, "processDirectAd: FaceboookInterstial is not null....");
                registerFbInterstitialListener(activity, null);

            } else {
                AppLog.debug(tag, "processDirectAd: FaceboookInterstial is null....");

                loadFacebookInterstitial();
            }
            // Unlike loadAndShowInterstitial, a loaded Google ad is always preferred over Facebook
            // here, whatever pickAdNetwork returns.
            if (!AppUtils.getBooleanPref(activity, AppConstants.KEY_SKIP_INTERSTITIAL, Boolean.FALSE)) {
                boolean isAdLoaded, isShowGoogle;
                boolean isGoogleLoaded = false;
                boolean isFacebookLoaded = false;
                if (googleInterstitial != null) {
                    isGoogleLoaded = isGoogleAdLoaded;
                }
                if (fbInterstitial != null) {
                    isFacebookLoaded = fbInterstitial.isAdLoaded();
                }

                if (isGoogleLoaded) {
                    isAdLoaded = true;
                    isShowGoogle = true;
                } else if (isFacebookLoaded) {
                    isAdLoaded = true;
                    isShowGoogle = false;
                } else {
                    isAdLoaded = false;
                    isShowGoogle = false;
                }

                AppLog.debug(tag, "*******************************************************");
                AppLog.debug(tag, "*** isAdLoaded : " + isAdLoaded);
                AppLog.debug(tag, "*** isGoogleAdLoaded : " + isGoogleLoaded);
                AppLog.debug(tag, "*** isFacebookAdLoaded : " + isFacebookLoaded);
                AppLog.debug(tag, "*** isShowGoogle: " + isShowGoogle);
                AppLog.debug(tag, "*******************************************************");

                if (isAdLoaded) {
                    AppLog.debug("LocalBaseActivity", "counter: " + AppUtils.getIntPref(activity, "ad_counter_progress", 0));
                    AppLog.debug("LocalBaseActivity", "PROGRESS_AD_COUNT: " + AppUtils.getIntPref(activity, "progress_ad_count", 1));

                    // This check is strict while loadAdIfCounterReached uses <=. Example: with
                    // progress_ad_count 3 and a counter of 3 an ad may be preloaded, but here
                    // onDone runs without showing; at 4 the ad is shown.
                    if (AppUtils.getIntPref(activity, "progress_ad_count", 1) < AppUtils.getIntPref(activity, "ad_counter_progress", 0)) {
                        boolean canShowProgress = AppUtils.getBooleanPref(activity, "show_progress", Boolean.FALSE);

                        if (canShowProgress) {
                            /*********** Progress dialogue Ad logic start **********/

                            progressDialog = createProgressDialog();

                            if (isShowGoogle) {
                                if (isGoogleLoaded) {

                                    showGoogleInterstitialDelayed();

                                }
                            } else {
                                if (isFacebookLoaded) {
                                    // The listener is set again with doneCallback so the step
                                    // continues when the Facebook ad is dismissed.
                                    registerFbInterstitialListener(activity, doneCallback);
                                    showFacebookInterstitialDelayed();
                                }
                            }

                            /*********** Progress dialogue Ad logic end **********/
                        } else {
                            if (isShowGoogle) {
                                if (isGoogleLoaded) {

                                    AppLog.debug(tag, "isGoogleAdLoaded");

                                    // Dismissal of this ad calls doneCallback through the callback
                                    // registered above, which was set while the ad was loaded.
                                    googleInterstitial.show(getActivityContext());

                                    googleInterstitial = null;

                                    isGoogleAdLoaded = false;

                                }
                            } else {

                                if (isFacebookLoaded) {
                                    registerFbInterstitialListener(activity, doneCallback);
                                    fbInterstitial.show();
                                }

                            }
                        }
                        // Returning here skips the transition and the immediate onDone; the flow
                        // continues from the ad's dismiss callback.
                        return;
                    } else {
                        // Counter not reached, so the step continues at once without an ad.
                        doneCallback.onDone();
                    }
                } else {
                    // No ad is ready: loading is started for next time and the step is not held
                    // up.
                    loadRandomInterstitial();

                    doneCallback.onDone();
                }
            } else {
                doneCallback.onDone();
            }

            // The fade transition is applied after onDone has started the next step.
            overridePendingTransition(R.anim.fadein, R.anim.fadeout);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void loadNativeAdIntoLayout(FrameLayout adPlaceholder, TextView errorTextView) {
        // Loads a native ad and, when it arrives, renders it into adPlaceholder and hides
        // errorTextView; on failure both views are left as they are.
        String adUnitId = AppUtils.getStringPref(this, AppConstants.KEY_GOOGLE_NATIVE_ID, WallpaperUtils.GOOGLE_NATIVE_ID);
        if (adUnitId == null) {
            adUnitId = WallpaperUtils.GOOGLE_NATIVE_ID;
        }
        AdLoader.Builder adLoaderBuilder = new AdLoader.Builder(this, adUnitId);
        adLoaderBuilder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
            @Override
            public void onNativeAdLoaded(NativeAd loadedAd) {
                if (nativeAd != null) {
                    nativeAd.destroy();
                }
                nativeAd = loadedAd;
                // The error view is hidden only when an ad actually arrives.
                errorTextView.setVisibility(View.GONE);

                // Inflated with the placeholder as parent for layout parameters but not attached;
                // it is added below after the old content is removed.
                NativeAdView adView2 = (NativeAdView) getLayoutInflater()
                        .inflate(R.layout.natve_populate, adPlaceholder, false);

                populateNativeAdView(loadedAd, adView2);

                adPlaceholder.removeAllViews();
                adPlaceholder.addView(adView2);
            }
        });
        VideoOptions videoOptions = new VideoOptions.Builder()
                .setStartMuted(true)
                .build();

        NativeAdOptions adOptions = new NativeAdOptions.Builder().setVideoOptions(videoOptions).build();

        adLoaderBuilder.withNativeAdOptions(adOptions);
        AdListener adListener = new AdListener() {
            @Override
            public void onAdFailedToLoad(LoadAdError adError) {
                String error =
                        String.format(
                                Locale.getDefault(),
                                "domain: %s, code: %d, message: %s",
                                adError.getDomain(),
                                adError.getCode(),
                                adError.getMessage());

            }
        };

        AdLoader adLoader = adLoaderBuilder.withAdListener(adListener).build();
        AdRequest request = new AdRequest.Builder().build();
        adLoader.loadAd(request);
    }

    public void destroyBannerAd() {
        try {
            // All three banner runnables are cancelled first so none can put a banner back after
            // teardown.
            handler.removeCallbacks(loadBannerRunnable);
            handler.removeCallbacks(reloadBannerRunnable);
            handler.removeCallbacks(rotateAdRunnable);

            // The container is emptied and hidden whatever network filled it.
            if (adContainer != null) {
                adContainer.removeAllViews();

                if (adContainer.getVisibility() == View.VISIBLE) {
                    adContainer.setVisibility(View.GONE);
                }
            }

            try {
                // The shared AddUtils ad is destroyed only when it was initialized and loaded.
                if (AddUtils.isInitialized(getActivityContext())) {
                    if (AddUtils.isAdLoaded(getActivityContext())) {
                        AddUtils.destroyAd(getActivityContext());
                    }
                }

                isBannerLoaded = false;

                // The Google banner is destroyed and dropped so the next load starts from scratch.
                if (bannerAdView != null) {
                    bannerAdView.destroy();
                    bannerAdView = null;
                }
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void rotateAd() {
        try {
            AppLog.debug(tag, "rotateAd Call");

            // Runs only while a banner is shown in an existing container.
            if (adContainer == null || !isBannerLoaded) {
                return;
            }

            AppLog.debug(tag, "rotateAd Call with add loaded");

            // Each call counts toward the rotate counter; the hide-and-show cycle starts only when
            // AppUtils reports that the rotate ad may be shown.
            AppUtils.incrementRotateAdCounter(getActivityContext());
            if (AppUtils.canShowRotateAd(getActivityContext())) {

                // The rotate preference is reread each time so a changed value applies to this
                // cycle.
                setRotateEnabled(AppUtils.getBooleanPref(getActivityContext(), "rotate_data", Boolean.FALSE));

                AppLog.debug(tag, "canShowRotateAd Now");
                // Starting with canRotateAd false makes the first run of rotateAdRunnable hide the
                // container.
                canRotateAd = false;
                handler.removeCallbacks(rotateAdRunnable);
                handler.post(rotateAdRunnable);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void sendReadWritePermissionBroadcast() {
        Bundle bundle = new Bundle();
        // All three broadcasts share the action "ACTION_PERMISSION"; receivers tell them apart by
        // which extra key is present. LocalBroadcastManager keeps them inside this app's process.
        bundle.putString("ACTION_READ_WRITE", "ACTION_READ_WRITE");
        Intent intent = new Intent();
        // Same action as the other permission broadcasts; only the extra differs.
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendMyWorkBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_MY_WORK", "ACTION_MY_WORK");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void sendTattooIdeaBroadcast() {
        Bundle bundle = new Bundle();
        bundle.putString("ACTION_TATTO_IDEA", "ACTION_TATTO_IDEA");
        Intent intent = new Intent();
        intent.setAction("ACTION_PERMISSION");
        intent.putExtras(bundle);
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    public void showProgressDialog(boolean mode) {
        // true shows the lazily created dialog and false closes it; the same instance is reused
        // across calls.
        if (mode) {
            try {
                if (materialProgressDialog == null) {
                    materialProgressDialog = new MaterialProgressDialog(getActivityContext());
                }

                // The color comes from the "APP_COLOR_THEME" preference, default #212121; a string
                // Color.parseColor rejects throws and is reported by the catch.
                String color = AppUtils.getStringPref(getActivityContext(), "APP_COLOR_THEME", "#212121");
                materialProgressDialog.setLoaderColor(Color.parseColor(color));
                // The loader cannot be dismissed by the user; it stays until
                // showProgressDialog(false).
                materialProgressDialog.setCancelableLoader(false);
                materialProgressDialog.run();
            } catch (Exception ex) {
                AppLog.reportException(getActivityContext(), tag, ex);
            }
        } else {
            try {
                // Closing before the dialog was ever created does nothing.
                if (materialProgressDialog != null) {
                    materialProgressDialog.ClosePD();
                }
            } catch (Exception ex) {

                AppLog.reportException(getActivityContext(), tag, ex);
            }
        }
    }

    public void loadNativeAdView(FrameLayout adplaceholder, TextView errorview) {
        AppLog.debug("TAG", "loadOnlynative11: " + nativeAd);
        // A cached native ad is rendered at once; the same cached ad may be shown by several
        // activities.
        if (nativeAd != null) {
            AppLog.debug("TAG", "loadOnlynative11: " + nativeAd);
            errorview.setVisibility(View.GONE);
            NativeAdView adView2 = (NativeAdView) getLayoutInflater()
                    .inflate(R.layout.natve_populate, adplaceholder, false);

            populateNativeAdView(nativeAd, adView2);

            adplaceholder.removeAllViews();
            adplaceholder.addView(adView2);
        } else {
            AppLog.debug("TAG", "loadOnlynative22: " + nativeAd);

            // With no cached ad, a fresh one is requested if online; offline, only the error view
            // is hidden.
            nativeAd = null;
            if (AppUtils.isNetworkAvailable(this)) {
                loadNativeAdIntoLayout(adplaceholder, errorview);
            } else {
                errorview.setVisibility(View.GONE);
            }
        }
    }

    public void setupBannerAd(int adId) {
        // Entry point for subclasses: stores the container by the given id, then posts the banner
        // load or tears the banner down depending on the ad gates.
        setRotateEnabled(AppUtils.getBooleanPref(getActivityContext(), "rotate_data", Boolean.FALSE));
        // The id is used only the first time; later calls keep the container already stored.
        if (adContainer == null) {
            adContainer = (LinearLayout) findViewById(adId);
            try {

                boolean isNexus = Build.MODEL.toLowerCase().contains("nexus");

                // Unlike the banner loaders, this path sets a software layer on every device.
                adContainer.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
            } catch (Exception ex) {
                AppLog.logException(ex);
            }
        }

        try {
            // All four conditions must hold: refresh allowed, not ad-free, ads not disabled, and
            // online.
            if (AppUtils.shouldRefreshAd(getActivityContext()) && !AppUtils.isAdFree(getActivityContext()) && !AppUtils.isAdViewDisabled(getActivityContext()) && AppUtils.isNetworkAvailable(getActivityContext())) {
                // Removing before posting keeps at most one pending load, even when onResume and a
                // subclass both call this.
                handler.removeCallbacks(loadBannerRunnable);
                handler.postDelayed(loadBannerRunnable, 1);
            } else {
                // Otherwise any banner and its pending runnables are removed.
                destroyBannerAd();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void loadFacebookInterstitial() {
        try {
            // An already loaded Facebook interstitial is kept and no new request is made.
            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                AppLog.debug(tag, "LoadAdFbInterstitial: loaded ");
                return;
            }

            AppLog.debug(tag, "LoadAdFbInterstitial: not loaded ");

            // A new ad object replaces the static reference, with the unit id from preferences or
            // the WallpaperUtils default.
            fbInterstitial = new com.facebook.ads.InterstitialAd(this, AppUtils.getStringPref(getActivityContext(), AppConstants.KEY_FACEBOOK_INTERSTITIAL_ID, WallpaperUtils.FACEBOOK_INTERSTITIAL_ID));
            fbInterstitial.loadAd();

            // The listener with no DoneCallback is attached so errors can fall back to a loaded
            // Google ad.
            registerFbInterstitialListener(getActivityContext(), null);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void loadRandomInterstitial() {
        // Same mapping as loadBannerAd: 1 Google, 2 Facebook, anything else Google.
        int getRandomAd = AppUtils.pickAdNetwork(getApplicationContext());

        AppLog.debug(tag, "*** getRandomAd **" + getRandomAd);

        if (getRandomAd == 1) {
            loadGoogleInterstitial();
        } else if (getRandomAd == 2) {
            loadFacebookInterstitial();
        } else {
            loadGoogleInterstitial();
        }
    }

    public void loadGoogleInterstitial() {
        try {
            AppLog.debug(tag, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 " + googleInterstitial);
            // Nothing is requested when ad-free, when ads are disabled, or while another Google
            // request is in flight.
            if (AppUtils.isAdFree(getActivityContext()) || AppUtils.isAdViewDisabled(getActivityContext())
                    || !canLoadGoogleInterstitial) {

                return;
            } else {
                // Only an empty slot is filled, so an ad loaded earlier is kept.
                if (googleInterstitial == null) {
                    // Same counter rule as loadAdIfCounterReached: the request goes out only when
                    // progress_ad_count <= ad_counter_progress.
                    if (AppUtils.getIntPref(this, "progress_ad_count", 1) <= AppUtils.getIntPref(this, "ad_counter_progress", 0)) {

                        // The gate is closed before the asynchronous load and reopened in both
                        // callbacks.
                        canLoadGoogleInterstitial = false;
                        AppLog.debug(tag, "TAGGrlprocessAd6: not loaded00 loaddddd.....---...,,,, " + googleInterstitial);
                        AppLog.debug(tag, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 loaddddd.....---...,,,, " + googleInterstitial);
                        AppLog.debug(tag, "LoadGoogleInterstital: not loaded ");

                        AdRequest adRequest = new AdRequest.Builder().build();

                        AppUtils.noOpStart(getActivityContext());

                        InterstitialAd.load(this, AppUtils.getStringPref(getActivityContext(), AppConstants.KEY_GOOGLE_INTERSTITIAL_ID, WallpaperUtils.GOOGLE_INTERSTITIAL_ID), adRequest,
                                new InterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdFailedToLoad(LoadAdError loadAdError) {
                                        // The gate is reopened before the retry below, otherwise
                                        // the retry would return at once.
                                        canLoadGoogleInterstitial = true;
                                        Log.d(tag, loadAdError.toString());
                                        googleInterstitial = null;
                                        isGoogleAdLoaded = false;
                                        Log.e(tag, "LoadGoogleInterstital: fail to load ");

                                        // Retries at once; the retry checks the same gates again,
                                        // so it stops when ads turn off or the counter rule no
                                        // longer holds.
                                        loadGoogleInterstitial();

                                        // The retry is asynchronous and isGoogleAdLoaded was just
                                        // cleared, so this goes to the Facebook side: a loaded
                                        // Facebook ad is shown as fallback.
                                        if (!isGoogleAdLoaded) {
                                            if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                                                fbInterstitialPending = true;
                                                fbInterstitial.show();
                                            } else {
                                                // With no Facebook ad ready, one is loaded only when
                                                // the "google_ad_ratio" preference is exactly 100.
                                                if (AppUtils.getIntPref(getActivityContext(), "google_ad_ratio", 0) == 100) {
                                                    loadFacebookInterstitial();
                                                }
                                            }

                                        } else {
                                            googleInterstitial.show(getActivityContext());

                                            googleInterstitial = null;

                                            isGoogleAdLoaded = false;
                                        }


                                    }

                                    @Override
                                    public void onAdLoaded(InterstitialAd interstitialAd) {
                                        // Success reopens the gate and stores the ad in the shared
                                        // slot for any activity to show.
                                        canLoadGoogleInterstitial = true;
                                        googleInterstitial = interstitialAd;
                                        isGoogleAdLoaded = true;

                                        AppLog.debug(tag, "LocalBaseActivitykkkkkLoadGoogleInterstital: not loaded00 loaddddd.....---...,,,, " + googleInterstitial);


                                    }
                                });

                        registerGoogleInterstitialCallback(getActivityContext(), null);
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public void showFacebookInterstitialDelayed() {
        try {

            // Precondition: createProgressDialog has been called, since the dialog is shown
            // without a null check.
            if (fbInterstitial != null) {

                // The dialog covers the wait so the user sees progress before the ad appears.
                progressDialog.show();

                // After the PROGRESS_DELAY preference (default 1000 ms) the ad is shown if still
                // loaded and the activity resumed; if paused, only the dialog is closed; if the ad
                // is gone, a new one is loaded.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        if (fbInterstitial != null && fbInterstitial.isAdLoaded()) {
                            // isResumed is false after onPause, so an ad is not opened over a
                            // paused activity.
                            if (isResumed) {
                                fbInterstitial.show();
                            } else {

                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }


                            }
                        } else {
                            loadFacebookInterstitial();
                        }
                    }
                }, AppUtils.getIntPref(getActivityContext(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception ex) {

            AppLog.logException(ex);
        }
    }

    public void showGoogleInterstitialDelayed() {
        try {

            if (googleInterstitial != null) {

                progressDialog.show();

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Same delayed flow as the Facebook variant; the ad is cleared after show
                        // so it is not shown twice.
                        if (googleInterstitial != null && isGoogleAdLoaded) {
                            if (isResumed) {
                                googleInterstitial.show(getActivityContext());

                                googleInterstitial = null;

                                isGoogleAdLoaded = false;

                            } else {
                                if (progressDialog != null && progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                            }
                        } else {
                            loadGoogleInterstitial();
                        }
                    }
                }, AppUtils.getIntPref(getActivityContext(), "PROGRESS_DELAY", 1000));
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    public void onBackPressed() {
        // Back press may preload an interstitial and start a banner rotate cycle before finishing.
        loadAdIfCounterReached();
        rotateAd();

        // The activity is finished directly with a fade transition instead of calling
        // super.onBackPressed().
        getActivityContext().finish();
        overridePendingTransition(R.anim.fadein, R.anim.fadeout);
    }

    @Override
    protected void onDestroy() {
        try {
            // Posted runnables are removed first so none runs against this destroyed activity.
            handler.removeCallbacks(loadBannerRunnable);
            handler.removeCallbacks(reloadBannerRunnable);
            handler.removeCallbacks(rotateAdRunnable);

            AppLog.debug(tag, "Desttoy");

            if (bannerAdView != null) {
                bannerAdView.destroy();
                bannerAdView = null;
            }
            // The shared native ad is destroyed only when the activity's string form contains
            // "StartActivity"; other activities leave it cached for reuse.
            if (getActivityContext().toString().contains("StartActivity") && nativeAd != null) {
                AppLog.debug(tag, "Desttoy22");

                nativeAd.destroy();
                nativeAd = null;
            }
            if (fbBannerAdView != null) {
                fbBannerAdView.destroy();
                fbBannerAdView = null;
            }

        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        // The shared Facebook interstitial is destroyed with this activity.
        if (fbInterstitial != null) {
            fbInterstitial.destroy();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Set after super.onPause so pending delayed shows see the activity as paused.
        isResumed = false;
        try {

            // The AddUtils ad is paused only when initialized and loaded, matching the checks in
            // onResume and destroyBannerAd.
            if (AddUtils.isInitialized(getActivityContext())) {
                if (AddUtils.isAdLoaded(getActivityContext())) {
                    AddUtils.pauseAd(getActivityContext());
                }
            }
            if (bannerAdView != null) {
                bannerAdView.pause();
            }

        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Each request code maps to its own broadcast, sent when either the legacy storage pair or
        // the media permission is granted; it checks the current permission state rather than
        // grantResults.
        if (requestCode == AppConstants.REQUEST_READ_WRITE) {
            if (hasStoragePermission() || hasReadMediaPermission()) {
                sendReadWritePermissionBroadcast();
            }
        } else if (requestCode == AppConstants.REQUEST_MY_WORK) {
            if (hasStoragePermission() || hasReadMediaPermission()) {
                sendMyWorkBroadcast();
            }
        } else if (requestCode == AppConstants.REQUEST_TATTOO_IDEA) {
            if (hasStoragePermission() || hasReadMediaPermission()) {
                sendTattooIdeaBroadcast();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Allows delayed interstitial shows again.
        isResumed = true;

        AppLog.debug(tag, "LocalBaseActivity :: onResume");
        AppLog.debug(tag, "0");

        try {
            // When the shared AddUtils ad is loaded, it is resumed and the banner set up again on
            // R.id.adLayout.
            if (AddUtils.isInitialized(getActivityContext())) {
                if (AddUtils.isAdLoaded(getActivityContext())) {
                    AddUtils.resumeAd(getActivityContext());
                    AppLog.debug(tag, "1");

                    setupBannerAd(R.id.adLayout);
                }
            }

            // The Google banner is resumed to match the pause in onPause.
            if (bannerAdView != null) {
                AppLog.debug(tag, "2");

                bannerAdView.resume();
            }


        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    public boolean hasStoragePermission() {
        // Read && Write permission
        int writePermission = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_EXTERNAL_STORAGE);

        // Both the read and the write permission must be granted; one alone gives false.
        return readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED;
    }

    public boolean hasReadMediaPermission() {
        AppLog.debug(tag, "checkPermission__0022");
        // Checks only the media-images permission used on newer Android versions.
        int readPermission = ContextCompat.checkSelfPermission(getActivityContext(), Manifest.permission.READ_MEDIA_IMAGES);

        return readPermission == PackageManager.PERMISSION_GRANTED;
    }

    public void hideBannerAd(boolean isGone) {

        try {
            // Pending loads and rotation are stopped so the banner is not brought back by a queued
            // runnable.
            handler.removeCallbacks(loadBannerRunnable);
            handler.removeCallbacks(reloadBannerRunnable);
            handler.removeCallbacks(rotateAdRunnable);
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        try {
            // Views are removed only in AddUtils mode; with "reload_ad_view" on, the network
            // banner stays in place and only the runnables are stopped.
            if (!AppUtils.getBooleanPref(getActivityContext(), "reload_ad_view", Boolean.FALSE)) {
                if (adContainer != null) {
                    adContainer.removeAllViews();

                    // isGone true hides the container without keeping its space; false uses
                    // INVISIBLE so the layout does not shift.
                    if (isGone) {
                        if (adContainer.getVisibility() == View.VISIBLE) {
                            adContainer.setVisibility(View.GONE);
                        }
                    } else {
                        if (adContainer.getVisibility() == View.VISIBLE) {
                            adContainer.setVisibility(View.INVISIBLE);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public FragmentActivity getActivityContext() {
        // Every context lookup in this class goes through this method.
        return this;
    }

    public void initAdHelper() {
        try {
            // The image loader's disk and memory caches are cleared right after setup.
            this.adHelper = AppUtils.initImageLoader(getActivityContext());
            this.adHelper.clearDiskCache();
            this.adHelper.clearMemoryCache();
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }

    public ProgressDialog createProgressDialog() {
        try {

            // A showing dialog is dismissed before it is replaced so it does not stay on screen
            // without a reference.
            if (progressDialog != null && progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception ignored) {

        }
        // Wrapped in AppUtils.themedContext; the field is updated as well as returned, so the
        // delayed show methods use this instance.
        progressDialog = new ProgressDialog(AppUtils.themedContext(getActivityContext()));
        progressDialog.setMessage(getString(R.string.please_wait));
        progressDialog.setTitle("");
        progressDialog.setIndeterminate(true);

        // With the "rotate_data" preference on, the dialog cannot be cancelled by the user.
        if (AppUtils.getBooleanPref(getActivityContext(), "rotate_data", Boolean.FALSE)) {
            progressDialog.setCancelable(false);
        } else {
            progressDialog.setCancelable(true);
        }
        return progressDialog;
    }

    /**
     * doneCallback may be null; when given, it runs once the ad is dismissed.
     */
    private void registerFbInterstitialListener(Activity activity, DoneCallback doneCallback) {
        // Replaces any earlier Facebook listener; does nothing when there is no Facebook ad
        // object.
        if (fbInterstitial != null) {
            fbInterstitial.setAdListener(new InterstitialAdListener() {
                @Override
                public void onError(com.facebook.ads.Ad ad, AdError adError) {
                    AppLog.debug(tag, "FacebookInterstial processdir onError: ");
                    // On a Facebook error with a loaded Google ad, the fallback flag is set and
                    // the Google references are cleared; otherwise a Google load starts only when
                    // the "facebook_ad_ratio" preference is exactly 100.
                    if (googleInterstitial != null && isGoogleAdLoaded) {
                        googleFallbackPending = true;
                        AppLog.debug(tag, "onError: ----Facebook error show google GoogleInt show: ");

                        googleInterstitial = null;

                        isGoogleAdLoaded = false;
                    } else if (AppUtils.getIntPref(getActivityContext(), "facebook_ad_ratio", 0) == 100) {
                        loadGoogleInterstitial();
                    }
                }

                @Override
                public void onAdLoaded(com.facebook.ads.Ad ad) {
                    AppLog.debug(tag, "ProcessDir fb");
                }

                @Override
                public void onInterstitialDisplayed(com.facebook.ads.Ad ad) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    if (fbInterstitialPending) {
                        fbInterstitialPending = false;
                    }
                }

                @Override
                public void onInterstitialDismissed(com.facebook.ads.Ad ad) {
                    // Dismissal resets the progress ad state before continuing the caller's step.
                    AppUtils.resetProgressAdState(activity);
                    if (doneCallback != null) {
                        doneCallback.onDone();
                    }
                }

                @Override
                public void onAdClicked(com.facebook.ads.Ad ad) {

                }

                @Override
                public void onLoggingImpression(com.facebook.ads.Ad ad) {

                }
            });
        }
    }

    private void registerGoogleInterstitialCallback(Activity activity, DoneCallback doneCallback) {
        // Attaches only to a loaded Google ad; otherwise nothing is registered.
        if (googleInterstitial != null && isGoogleAdLoaded) {

            googleInterstitial.setFullScreenContentCallback(new FullScreenContentCallback() {

                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    Log.e("DataHEre", "click");
                }

                @Override
                public void onAdDismissedFullScreenContent() {
                    super.onAdDismissedFullScreenContent();
                    Log.e(tag, "process ******* onAdClosed");
                    // Dismissal clears the slot and continues the caller's step through
                    // doneCallback.
                    googleInterstitial = null;
                    AppUtils.resetProgressAdState(activity);
                    if (doneCallback != null) {
                        Log.e("DataHEre", "here");
                        doneCallback.onDone();
                    }
                }

                @Override
                public void onAdFailedToShowFullScreenContent(com.google.android.gms.ads.AdError adError) {
                    super.onAdFailedToShowFullScreenContent(adError);

                    // A failed show also calls doneCallback, so the caller's step is not left
                    // waiting.
                    googleInterstitial = null;

                    Log.e("DataHEre", "here");
                    if (doneCallback != null) {
                        doneCallback.onDone();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();

                }

                @Override
                public void onAdShowedFullScreenContent() {
                    super.onAdShowedFullScreenContent();

                    // The slot is cleared when the ad appears, so another path cannot show it
                    // again while it is on screen.
                    googleInterstitial = null;

                    Log.e("DataHEre", "full");

                    if (progressDialog != null && progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    if (googleFallbackPending) {
                        googleFallbackPending = false;
                    }
                }
            });
        }
    }

    /**
     * Continuation passed to processDirectAd; it runs when the ad flow lets the step go on, at
     * once or after the ad closes.
     */
    public interface DoneCallback {
        void onDone();
    }
}
