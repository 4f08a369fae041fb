package ads;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.airbnb.lottie.LottieAnimationView;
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
    private static final long AD_TIMEOUT = 10000;
    private String logTag = "SplashAdManager";
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean finished;

    public void showSplashAd(final Activity activity, LottieAnimationView logoAnimation, final CountDownTimer countDownTimer) {
        finished = false;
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
        handler.postDelayed(timeout, AD_TIMEOUT);

        try {
            String adUnitId = AppUtils.getStringPref(activity, AppConstants.KEY_GOOGLE_INTERSTITIAL_ID, WallpaperUtils.GOOGLE_INTERSTITIAL_ID);
            x6.a_2.b(activity, adUnitId, new m6.e_2.a_2().c(), new x6.b_2() {
                @Override
                public void a(m6.k_2 loadAdError) {
                    AppLog.debug(logTag, "splash ad failed to load: " + loadAdError);
                    handler.removeCallbacks(timeout);
                    moveOn(activity, countDownTimer);
                }

                @Override
                public void b(x6.a_2 interstitialAd) {
                    handler.removeCallbacks(timeout);
                    if (finished || activity.isFinishing()) {
                        moveOn(activity, countDownTimer);
                        return;
                    }
                    interstitialAd.c(new m6.j_2() {
                        @Override
                        public void b() {
                            super.b();
                            AppLog.debug(logTag, "splash ad closed");
                            moveOn(activity, countDownTimer);
                        }

                        @Override
                        public void c(m6.a_2 adError) {
                            super.c(adError);
                            AppLog.debug(logTag, "splash ad failed to show");
                            moveOn(activity, countDownTimer);
                        }
                    });
                    interstitialAd.e(activity);
                }
            });
        } catch (Exception ex) {
            AppLog.logException(ex);
            handler.removeCallbacks(timeout);
            moveOn(activity, countDownTimer);
        }
    }

    private void moveOn(Activity activity, CountDownTimer countDownTimer) {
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
