/*
 * Checks the start screen: the app carousels filled from the stored update document, their timed
 * turning, and the actions behind each button. Covered actions are start, ideas with its media
 * permission, share, more apps, rate, feedback and privacy, plus the update dialog and the bundled
 * fallback apps. Offline behaviour and the double back press are also checked. Some tests run
 * through AppDriver and wait for screens to change. Others build the activity with launchStart,
 * click views directly and pop each started intent from the activity's shadow in click order.
 * Preferences written before launch set what the screen reads.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.flipViewAds.FlipView;
import com.app.wallpaper.DashboardActivity;
import com.google.gson.Gson;
import com.tma.origami.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;

import app.util.AppUtils;
import model.UpdateResponse;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

    /**
     * Preferences are written through this context before launch, so StartActivity reads them when
     * it builds its carousels.
     */
    private final Context ctx = RuntimeEnvironment.getApplication();
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void storedAppsFillTheCarouselsAndStartOpensCategories() throws Exception {
        // The expected app names and packages come from parsing the same document that is stored
        // for the screen.
        String json = new String(Files.readAllBytes(Paths.get("stubs/data/update.json")), StandardCharsets.UTF_8);
        UpdateResponse doc = new Gson().fromJson(json, UpdateResponse.class);
        AppUtils.putStringPref(ctx, "updateappdata", json);
        AppUtils.putBooleanPref(ctx, "moreeapp_show", true);
        app = new AppDriver();
        app.launch(StartActivity.class);
        // The third carousel is filled last, so its first child means all three are ready to
        // compare.
        assertTrue(app.waitFor(() -> ((ViewGroup) app.view("flip_view3")).getChildCount() > 0, 5000));

        // Carousel n shows the app at index n-1, and its first TextView in depth-first order
        // carries the name.
        for (int i = 0; i < 3; i++) {
            assertEquals(doc.data.apps.get(i).name, firstText(app.view("flip_view" + (i + 1))));
        }
        // With apps in the document the fetched ads row shows, and the bundled default row stays
        // hidden.
        assertEquals(View.VISIBLE, app.view("ll_ads").getVisibility());
        assertEquals(View.GONE, app.view("ll_default_ads").getVisibility());
        assertTrue(app.waitFor(() -> ((ViewGroup) app.view("fl_adplaceholder")).getChildCount() > 0, 5000));

        // Tapping the second carousel must open the store details for the app at index 1.
        app.tap("flip_view2");
        assertEquals("market://details?id=" + doc.data.apps.get(1).packageName,
                shadowOf(app.current()).getNextStartedActivity().getDataString());

        app.tap("ll_start");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity, 5000));
    }

    @Test
    public void carouselsTurnOncePerIntervalAfterTheRefetchAndStopWhenClosed() throws Exception {
        AppUtils.putStringPref(ctx, "updateappdata", new String(Files.readAllBytes(Paths.get("stubs/data/update.json")), StandardCharsets.UTF_8));
        AppUtils.putBooleanPref(ctx, "moreeapp_show", true);
        app = new AppDriver();
        StartActivity start = (StartActivity) app.launch(StartActivity.class);
        // Going to the home screen and back is what triggers the refetch. The wait holds until the
        // start screen is current again and the fetch has recorded its meta date.
        app.tap("ll_start");
        assertTrue(app.waitFor(() -> app.current() instanceof HomeActivity, 5000));
        app.tap("back");
        assertTrue(app.waitFor(() -> app.current() == start && !AppUtils.getStringPref(ctx, "LAST_META_DATE", "").isEmpty(), 15000));

        FlipView flip = start.findViewById(R.id.flip_view1);
        int page = flip.getCurrentPage();
        // Five seconds of main-looper time must turn the carousel by exactly one page. For
        // example, page 2 becomes page 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
        assertEquals(page + 1, flip.getCurrentPage());

        // After finish, 20 s of idling must leave the page unchanged, so the turning timer must
        // stop when the screen closes. Settling first lets the finish go through the lifecycle.
        start.finish();
        app.settle(50);
        page = flip.getCurrentPage();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20));
        assertEquals(page, flip.getCurrentPage());
    }

    @Test
    public void ideasAsksForMediaPermissionThenOpensTheIdeasGrid() throws Exception {
        app = new AppDriver();
        app.launch(StartActivity.class);
        // The permission starts denied, so the tap has to pass through the permission request
        // before the ideas grid opens.
        assertEquals(PackageManager.PERMISSION_DENIED, ctx.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES));
        app.tap("ll_ideas");
        assertTrue(app.waitFor(() -> app.current() instanceof DashboardActivity, 5000));
        assertEquals(PackageManager.PERMISSION_GRANTED, ctx.checkSelfPermission(Manifest.permission.READ_MEDIA_IMAGES));
    }

    @Test
    public void shareMoreAppsRateFeedbackAndPrivacyStartTheirIntents() {
        // performClick runs each handler at once, and getNextStartedActivity pops intents in start
        // order, so each check reads the intent from the click just made.
        StartActivity start = launchStart();

        start.findViewById(R.id.ll_share_app).performClick();
        Intent chooser = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser and is read back through the typed extra
        // accessor.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent.class);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("id=" + ctx.getPackageName()));

        start.findViewById(R.id.ll_more_app).performClick();
        assertTrue(shadowOf(start).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

        start.findViewById(R.id.ll_rate_us).performClick();
        assertEquals("market://details?id=" + ctx.getPackageName(),
                shadowOf(start).getNextStartedActivity().getDataString());
        // After the rate action, the open count is expected to be stored as -1.
        assertEquals(-1, AppUtils.getIntPref(ctx, "app_open_count", 0));

        start.findViewById(R.id.ll_feedback).performClick();
        Intent mail = shadowOf(start).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals(ctx.getString(R.string.support_address), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        start.findViewById(R.id.tvpolicy).performClick();
        assertEquals(PrivacyPolicy.class.getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storedDocumentWithFewAppsAndANewerVersion() {
        // This document names only two apps, fewer than the three carousels, and a version code of
        // 99 with updateApp set. The screen is expected to show the update dialog, record that it
        // showed, and fall back to the bundled apps from resources.
        AppUtils.putStringPref(ctx, "updateappdata", "{\"status\":1,\"data\":{\"updateApp\":1,\"versionCode\":99,"
                + "\"updateUrl\":\"https://example.com/app\",\"apps\":[{\"packageName\":\"a.b\",\"name\":\"AB\"},"
                + "{\"packageName\":\"c.d\",\"name\":\"CD\"}]}}");
        StartActivity start = launchStart();

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Update available", shadowOf(dialog).getTitle().toString());
        assertTrue(AppUtils.getBooleanPref(ctx, "isshowupdateDialog", false));

        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_default_ads).getVisibility());
        assertEquals(ctx.getString(R.string.moreapps_1), ((TextView) start.findViewById(R.id.txt_moreapps_1)).getText().toString());
        // The bundled second app's image opens the store details for the package named in
        // resources.
        start.findViewById(R.id.img_moreapps_2).performClick();
        assertEquals("market://details?id=" + ctx.getString(R.string.moreapps_package_2),
                shadowOf(start).getNextStartedActivity().getDataString());
    }

    @Test
    public void storedDocumentWithoutDataShowsTheBundledApps() {
        // A document with no data must also fall back to the bundled apps.
        AppUtils.putStringPref(ctx, "updateappdata", "{\"status\":1}");
        StartActivity start = launchStart();
        assertEquals(View.VISIBLE, start.findViewById(R.id.ll_default_ads).getVisibility());
        assertEquals(ctx.getString(R.string.moreapps_1), ((TextView) start.findViewById(R.id.txt_moreapps_1)).getText().toString());
    }

    @Test
    public void offlineActionsShowTheConnectionMessageAndBackTwiceExits() {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        StartActivity start = launchStart();

        // Each of these six actions must show the connection toast exactly once and start no
        // activity.
        int[] ids = {R.id.ll_start, R.id.ll_share_app, R.id.ll_more_app, R.id.ll_feedback, R.id.ll_rate_us, R.id.img_moreapps_1};
        for (int id : ids) {
            int shown = ShadowToast.shownToastCount();
            start.findViewById(id).performClick();
            assertEquals(shown + 1, ShadowToast.shownToastCount());
            assertEquals(ctx.getString(R.string.connection_not_available), ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(start).getNextStartedActivity());
        }

        // The first back press only shows the toast and keeps the screen open. A second press 500
        // ms later must finish it, so the exit window is longer than 500 ms.
        start.onBackPressed();
        assertFalse(start.isFinishing());
        assertEquals("Press Back twice to exit", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        start.onBackPressed();
        assertTrue(start.isFinishing());
    }

    /**
     * Builds and resumes the activity without AppDriver and idles 20 ms so that posted work, such
     * as a dialog, has run. Callers then click views and read intents from its shadow.
     */
    private StartActivity launchStart() {
        StartActivity start = Robolectric.buildActivity(StartActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        return start;
    }

    /**
     * Searches depth-first in child order and returns the text of the first TextView found, or
     * null when the subtree has none.
     */
    private static String firstText(View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText().toString();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                String text = firstText(((ViewGroup) v).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
