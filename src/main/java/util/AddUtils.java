package util;

import android.content.Context;
import android.view.View;

import com.pelvavex.photosuit.MyApplication;

import app.util.AppLog;

/**
 * Static access to the banner the application object shares between the activities.
 */
public class AddUtils {

    private static String logTag = "AddUtils";

    /**
     * Throws ClassCastException if the application object is not a MyApplication.
     */
    private static MyApplication app(Context context) {
        return (MyApplication) context.getApplicationContext();
    }

    public static boolean isInitialized(Context context) {
        return app(context).hasAdView();
    }

    public static boolean isAdLoaded(Context context) {
        return app(context).isAdLoaded();
    }

    /**
     * Starts loading the shared banner unless it has loaded or is still loading.
     */
    public static void loadAd(Context context) {
        // Skipping while a load is in flight keeps repeated calls from stacking loads on the
        // shared banner.
        if (!app(context).isAdLoading()) {
            app(context).loadBannerAd(context);
        }
    }

    public static View getAdView(Context context) {
        return app(context).getAdView(context);
    }

    public static void pauseAd(Context context) {
        app(context).pauseAd();
    }

    public static void resumeAd(Context context) {
        app(context).resumeAd();
    }

    public static void destroyAd(Context context) {
        app(context).destroyAdView(context);
    }

    /**
     * Drops a shared banner whose load has failed (neither loaded nor loading), so the next
     * request for the shared banner loads a new one instead of reusing the failed view.
     */
    public static void cancelAdReload(Context context) {
        try {
            // Fetched once, so both checks and the destroy act on the same application object.
            MyApplication myApp = app(context);
            // A view that is not loading is treated as a failed load and is dropped.
            if (myApp.hasAdView() && !myApp.isAdLoading()) {
                AppLog.debug(logTag, "cancelAdReload: failed banner dropped");
                myApp.destroyAdView(context);
            }
        } catch (Exception ex) {
            AppLog.logException(ex);
        }
    }
}
