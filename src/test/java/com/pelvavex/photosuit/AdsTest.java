/*
 * Checks ad placement across screens: the interstitial and native ads around the splash and start
 * screens, and the app-wide dashboard banner with its rotation counter. It also covers the
 * per-network banner and its one-step fallback, interstitials driven by preference counters, and
 * that either the ads-removed or the ad-view-disabled flag stops them all. Shared ad objects live
 * in static fields of BaseAdActivity, so they are cleared before and after each test.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.app.wallpaper.DashboardActivity;
import com.google.android.gms.ads.nativead.NativeAdView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;

import app.util.AppConstants;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class AdsTest {

    private final Context ctx = RuntimeEnvironment.getApplication();
    private final MyApplication my = (MyApplication) ctx;
    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        clearSharedAds();
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
        clearSharedAds();
    }

    /**
     * Puts the static ad state back to no interstitial, no native ad and loading allowed. These
     * statics are not tied to any activity, so the driver closing its activities does not reset
     * them.
     */
    private static void clearSharedAds() {
        BaseAdActivity.googleInterstitial = null;
        BaseAdActivity.isGoogleAdLoaded = false;
        BaseAdActivity.fbInterstitial = null;
        BaseAdActivity.nativeAd = null;
        BaseAdActivity.canLoadGoogleInterstitial = true;
    }

    /**
     * Runs the main looper and moves its clock by ms, which fires delayed posts such as the
     * banner's reshow.
     */
    private static void advance(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private ViewGroup adLayout() {
        return (ViewGroup) app.view("adLayout");
    }

    /**
     * Peeks rather than takes, so the intent stays queued for the driver to launch. Returns null
     * when the activity started nothing.
     */
    private Intent startedBy(Activity activity) {
        ShadowActivity.IntentForResult started = shadowOf(activity).peekNextStartedActivityForResult();
        return started == null ? null : started.intent;
    }

    /**
     * Uses reflection to read a field declared on the object's own class; inherited fields are not
     * searched.
     */
    private static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    /**
     * Waits for the first six categories, then runs 10 ms more for work posted once they arrive.
     */
    private Activity dashboardWithPage() throws Exception {
        Activity dashboard = app.launch(DashboardActivity.class);
        assertTrue(app.waitFor(() -> my.getCategories().size() == 6, 10000));
        advance(10);
        return dashboard;
    }

    @Test
    public void splashShowsInterstitialThenStartShowsPreloadedNativeAd() throws Exception {
        // Starts from the launcher intent so the splash screen runs first; the 15 s wait leaves
        // room for the splash ad.
        app.launch(ctx.getPackageManager().getLaunchIntentForPackage(ctx.getPackageName()));
        assertTrue(app.waitFor(() -> app.current() instanceof StartActivity, 15000));
        assertTrue(ShadowLog.getLogsForTag("SplashAdManager").stream().anyMatch(l -> l.msg.equals("splash ad closed")));

        ViewGroup slot = (ViewGroup) app.view("fl_adplaceholder");
        assertTrue(app.waitFor(() -> slot.getChildCount() == 1 && slot.getChildAt(0) instanceof NativeAdView, 5000));
        assertEquals(View.GONE, app.view("tv_loadingads").getVisibility());
        assertNotNull(BaseAdActivity.nativeAd);
    }

    @Test
    public void sharedBannerShownAndRotatedByCounter() throws Exception {
        // The first next hides the banner at once and shows the same view again 3000 ms later.
        // After the second next the banner stays visible, and the count must equal rotate_position
        // plus one (8 if the position is unset, through its default of 7).
        AppUtils.putIntPref(ctx, "rotate_ad_count", 1);
        dashboardWithPage();
        ViewGroup ad = adLayout();
        assertNotNull(my.adView);
        assertSame(my.adView, ad.getChildAt(0));
        assertEquals(View.VISIBLE, ad.getVisibility());

        app.tap("frm_next");
        advance(0);
        assertEquals(View.GONE, ad.getVisibility());
        advance(3000);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertSame(my.adView, ad.getChildAt(0));

        app.tap("frm_next");
        advance(0);
        assertEquals(View.VISIBLE, ad.getVisibility());
        assertEquals(AppUtils.getIntPref(ctx, "rotate_position", 7) + 1, AppUtils.getIntPref(ctx, "rotate_ad_count", 0));
    }

    @Test
    public void perNetworkBannerFallsBackOnce() throws Exception {
        // With reload_ad_view on and a 100/0 ratio, no shared view is made and the layout gets a
        // Google banner first.
        AppUtils.putBooleanPref(ctx, "reload_ad_view", true);
        AppUtils.putIntPref(ctx, "google_ad_ratio", 100);
        AppUtils.putIntPref(ctx, "facebook_ad_ratio", 0);
        dashboardWithPage();
        assertNull(my.adView);
        View google = adLayout().getChildAt(0);
        assertTrue(google instanceof com.google.android.gms.ads.AdView);

        // The load error (code 3) is built by reflection and passed straight to the listener read
        // from the banner.
        Constructor<com.google.android.gms.ads.LoadAdError> error = com.google.android.gms.ads.LoadAdError.class.getDeclaredConstructor(int.class, String.class, String.class);
        error.setAccessible(true);
        ((com.google.android.gms.ads.AdListener) field(google, "listener")).onAdFailedToLoad(error.newInstance(3, "test", "no fill"));
        View facebook = adLayout().getChildAt(0);
        assertTrue(facebook instanceof com.facebook.ads.AdView);

        ((com.facebook.ads.AdListener) field(facebook, "listener")).onError((com.facebook.ads.Ad) facebook, new com.facebook.ads.AdError());
        advance(10);
        assertEquals(1, adLayout().getChildCount());
        assertSame(facebook, adLayout().getChildAt(0));
    }

    @Test
    public void interstitialShownByCountersBeforeTheNextScreen() throws Exception {
        // With progress_ad_count 2 and interstitial_position 3, the first start tap opens Home
        // directly and leaves the progress counter at 2. The second tap starts no activity
        // directly, yet Home still appears, with the counter back at 0 and progress_ad_count
        // raised to 3.
        AppUtils.putIntPref(ctx, "progress_ad_count", 2);
        AppUtils.putIntPref(ctx, "interstitial_position", 3);
        Activity start = app.launch(StartActivity.class);

        app.tap("ll_start");
        assertEquals(HomeActivity.class.getName(), startedBy(start).getComponent().getClassName());
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity, 5000));
        app.tap("back");
        assertTrue(app.waitFor(() -> app.current() == start, 5000));
        assertEquals(2, AppUtils.getIntPref(ctx, "ad_counter_progress", 0));

        app.tap("ll_start");
        assertNull(startedBy(start));
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity, 5000));
        assertEquals(0, AppUtils.getIntPref(ctx, "ad_counter_progress", -1));
        assertEquals(3, AppUtils.getIntPref(ctx, "progress_ad_count", -1));
    }

    /**
     * With the flag set, the dashboard's ad layout stays empty and hidden. Three start taps in a
     * row each open Home directly, without moving the progress counter or loading an interstitial.
     */
    private void assertAdsSuppressedBy(String key) throws Exception {
        AppUtils.putBooleanPref(ctx, key, true);
        AppUtils.putIntPref(ctx, "progress_ad_count", 1);
        dashboardWithPage();
        assertEquals(0, adLayout().getChildCount());
        assertEquals(View.GONE, adLayout().getVisibility());
        assertNull(my.adView);

        Activity start = app.launch(StartActivity.class);
        for (int i = 0; i < 3; i++) {
            app.tap("ll_start");
            assertEquals(HomeActivity.class.getName(), startedBy(start).getComponent().getClassName());
            assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity, 5000));
            app.tap("back");
            assertTrue(app.waitFor(() -> app.current() == start, 5000));
        }
        assertEquals(0, AppUtils.getIntPref(ctx, "ad_counter_progress", 0));
        assertNull(BaseAdActivity.googleInterstitial);
    }

    @Test
    public void adFreeSuppressesAds() throws Exception {
        assertAdsSuppressedBy(AppConstants.KEY_ADS_REMOVED);
    }

    @Test
    public void adViewDisabledSuppressesAds() throws Exception {
        assertAdsSuppressedBy(AppConstants.KEY_AD_VIEW_DISABLED);
    }
}
