/*
 * Runs the splash interstitial as a race between three endings: the ad load failing or throwing,
 * the loaded ad being dismissed or failing to show, and a timeout posted on the main looper.
 * Whichever ending comes first calls moveOn, which sets the shared finished flag, cancels the
 * caller's countdown timer and hands control to the splash activity. Later endings find the flag
 * set and return. The flag is reset at the start of each showSplashAd call, so one instance can
 * run the sequence again.
 */
package ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.pelvavex.photosuit.SplashActivty2;

import app.util.AppConstants;
import app.util.AppLog;
import app.util.AppUtils;
import app.util.WallpaperUtils;

/**
 * The splash interstitial: the logo plays while the ad loads, the ad is shown, and once it is
 * closed (or fails, or takes longer than AD_TIMEOUT) the splash moves on to StartActivity.
 */
public class SplashAdManager {
    /**
     * Milliseconds; at 10000 the splash waits at most ten seconds for the ad to load before moving
     * on.
     */
    private static final long AD_TIMEOUT = 10000;
    private String logTag = "SplashAdManager";
    /**
     * Bound to the main looper so the timeout runs on the UI thread, whichever thread calls
     * showSplashAd.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Set once moveOn has run; it stops a second navigation when more than one of the ending
     * callbacks fires.
     */
    private boolean finished;

    public void showSplashAd(final Activity activity, LottieAnimationView logoAnimation, final CountDownTimer countDownTimer) {
        // Cleared here so a manager reused for another splash does not keep the previous run's
        // result.
        finished = false;
        // A problem with the animation is only logged; the ad flow below goes on without the logo.
        try {
            if (logoAnimation != null) {
                logoAnimation.setVisibility(View.VISIBLE);
                logoAnimation.playAnimation();
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }

        final Runnable timeout = new Runnable() {
            @Override
            public void run() {
                AppLog.debug(logTag, "splash ad timed out");
                moveOn(activity, countDownTimer);
            }
        };
        // Armed before the load starts. The failure, loaded and exception paths each remove it
        // first, so normally only one ending reaches moveOn.
        handler.postDelayed(timeout, AD_TIMEOUT);

        try {
            // The ad unit id stored under KEY_GOOGLE_INTERSTITIAL_ID is used when present,
            // otherwise the WallpaperUtils default.
            String adUnitId = AppUtils.getStringPref(activity, AppConstants.KEY_GOOGLE_INTERSTITIAL_ID, WallpaperUtils.GOOGLE_INTERSTITIAL_ID);
            InterstitialAd.load(activity, adUnitId, new AdRequest.Builder().build(), new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError loadAdError) {
                    AppLog.debug(logTag, "splash ad failed to load: " + loadAdError);
                    handler.removeCallbacks(timeout);
                    moveOn(activity, countDownTimer);
                }

                @Override
                public void onAdLoaded(InterstitialAd interstitialAd) {
                    handler.removeCallbacks(timeout);
                    // If the timeout has already moved on, or the activity is closing, the ad is
                    // not shown. moveOn then either returns at once or navigates for the first
                    // time.
                    if (finished || activity.isFinishing()) {
                        moveOn(activity, countDownTimer);
                        return;
                    }
                    // The callback is attached before show, so dismissal or a failure to show also
                    // leads on to the next screen.
                    interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                        @Override
                        public void onAdDismissedFullScreenContent() {
                            super.onAdDismissedFullScreenContent();
                            AppLog.debug(logTag, "splash ad closed");
                            moveOn(activity, countDownTimer);
                        }

                        @Override
                        public void onAdFailedToShowFullScreenContent(AdError adError) {
                            super.onAdFailedToShowFullScreenContent(adError);
                            AppLog.debug(logTag, "splash ad failed to show");
                            moveOn(activity, countDownTimer);
                        }
                    });
                    interstitialAd.show(activity);
                }
            });
        } catch (Exception ex) {
            // A synchronous failure of the load call ends the splash at once instead of waiting
            // for the timeout.
            AppLog.logException(ex);
            handler.removeCallbacks(timeout);
            moveOn(activity, countDownTimer);
        }
    }

    private void moveOn(Activity activity, CountDownTimer countDownTimer) {
        // Second and later calls return here, so the countdown is cancelled and navigation happens
        // once per showSplashAd.
        if (finished) {
            return;
        }
        finished = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        ((SplashActivty2) activity).navigateToStart();
    }
}
