/*
 * Checks what the splash screen does with the update document fetched at start. It stores the
 * document and the settings derived from it, handles the service-unavailable and unusable answers,
 * and opens the start screen exactly once in every case. One test runs through AppDriver with a
 * network; one clears connectivity to get the defaults. The third serves chosen bodies from a
 * local HttpServer on the base URL's port and drives new splash instances with Robolectric. The
 * helper checks for a single StartActivity launch.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.tma.origami.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

import app.util.AppConstants;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    /**
     * SharedPreferences read through this context persist within a test, so each test checks the
     * values the splash wrote during its own run.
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
    public void splashStoresTheUpdateDocumentAndOpensTheStartScreen() throws Exception {
        app = new AppDriver();
        app.launch(SplashActivty2.class);
        // The fetch and the hand-off can take several seconds, hence the 15 s limit.
        assertTrue(app.waitFor(() -> app.current() instanceof StartActivity, 15000));

        String stored = new String(Files.readAllBytes(Paths.get("stubs/data/update.json")), StandardCharsets.UTF_8);
        assertEquals(stored, AppUtils.getStringPref(ctx, "updateappdata", ""));
        // Each of these values is read with a default that differs from the expected one, so an
        // assertion only passes if the splash stored the value.
        assertEquals(3, AppUtils.getIntPref(ctx, "rate_us_count", 0));
        assertEquals(3, AppUtils.getIntPref(ctx, "interstitial_position", 0));
        assertEquals(3, AppUtils.getIntPref(ctx, "progress_ad_count", 0));
        assertTrue(AppUtils.getBooleanPref(ctx, "rotate_data", false));
        assertTrue(AppUtils.getBooleanPref(ctx, "moreeapp_show", false));
        assertFalse(AppUtils.getBooleanPref(ctx, AppConstants.KEY_SERVICE_UNAVAILABLE, true));

        // Coming back to the splash does not run consent and the fetch again.
        app.current().finish();
        // waitFor returning false after 3 s means no StartActivity became current again after the
        // finish.
        assertFalse(app.waitFor(() -> app.current() instanceof StartActivity, 3000));
    }

    @Test
    public void offlineSplashGoesStraightToTheStartScreenWithDefaults() throws Exception {
        app = new AppDriver();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        app.launch(SplashActivty2.class);
        // Without a network the test expects no stored document. Rate-us and interstitial values
        // fall back to 5 and 7, and no meta date is recorded.
        assertTrue(app.waitFor(() -> app.current() instanceof StartActivity, 5000));

        assertEquals("", AppUtils.getStringPref(ctx, "updateappdata", ""));
        assertEquals(5, AppUtils.getIntPref(ctx, "rate_us_count", 0));
        assertEquals(7, AppUtils.getIntPref(ctx, "interstitial_position", 0));
        assertEquals("", AppUtils.getStringPref(ctx, "LAST_META_DATE", ""));
    }

    @Test
    public void updateDocumentStatusesAndStoredSettings() throws Exception {
        // A one-element array lets the handler lambda read the body, which the test swaps between
        // splash launches.
        String[] body = new String[1];
        int port = Uri.parse(ctx.getString(R.string.server_base_url)).getPort();
        // Bound to loopback on the base URL's port, so every splash started below fetches from
        // this server.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/update", ex -> {
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, bytes.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        });
        server.start();
        try {
            body[0] = "{\"status\":3}";
            // Status 3 must set the service-unavailable flag, show the no-service dialog and store
            // no document, yet still start the start screen.
            SplashActivty2 splash = Robolectric.setupActivity(SplashActivty2.class);
            assertTrue(AppDriver.idleUntil(() -> AppUtils.getBooleanPref(ctx, AppConstants.KEY_SERVICE_UNAVAILABLE, false)));
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            assertEquals(ctx.getString(R.string.no_service_available),
                    ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
            assertEquals("", AppUtils.getStringPref(ctx, "updateappdata", ""));
            assertStartsTheStartScreen(splash);

            // An empty body, an unknown status 5, and status 1 with empty data must each still
            // lead to exactly one start-screen launch.
            for (String other : new String[]{"", "{\"status\":5}", "{\"status\":1,\"data\":{}}"}) {
                body[0] = other;
                assertStartsTheStartScreen(Robolectric.setupActivity(SplashActivty2.class));
            }

            // Expected mapping: interstitialPosition "9" is read as 9 and also becomes
            // progress_ad_count. An empty directPosition gives 5, rotateData 1 gives rotate_data
            // false, and adViewDisabled 1 sets its flag.
            body[0] = "{\"status\":2,\"adViewDisabled\":1,\"data\":{\"adIds\":{},\"adRatio\":{},\"rateUsCount\":8,"
                    + "\"rotateData\":1,\"interstitialPosition\":\"9\",\"directPosition\":\"\"}}";
            splash = Robolectric.setupActivity(SplashActivty2.class);
            assertStartsTheStartScreen(splash);
            assertEquals(body[0], AppUtils.getStringPref(ctx, "updateappdata", ""));
            assertFalse(AppUtils.getBooleanPref(ctx, AppConstants.KEY_SERVICE_UNAVAILABLE, true));
            assertTrue(AppUtils.getBooleanPref(ctx, AppConstants.KEY_AD_VIEW_DISABLED, false));
            assertFalse(AppUtils.getBooleanPref(ctx, "rotate_data", true));
            assertEquals(8, AppUtils.getIntPref(ctx, "rate_us_count", 0));
            assertEquals(9, AppUtils.getIntPref(ctx, "interstitial_position", 0));
            assertEquals(9, AppUtils.getIntPref(ctx, "progress_ad_count", 0));
            assertEquals(5, AppUtils.getIntPref(ctx, "direct_position", 0));
        } finally {
            server.stop(0);
        }
    }

    /**
     * Waits until the splash has started an activity and checks that it is StartActivity. It then
     * spends 300 ms on a condition that never holds and requires that nothing else was started, so
     * a second launch fails the test.
     */
    private static void assertStartsTheStartScreen(SplashActivty2 splash) throws Exception {
        assertTrue(AppDriver.idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(StartActivity.class.getName(), next.getComponent().getClassName());
        AppDriver.idleUntil(() -> false, 300);
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
