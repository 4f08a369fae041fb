/*
 * End-to-end Robolectric tests of the dashboard, which pages through origami ideas six at a time.
 * The first test drives the app through AppDriver, tapping views by id name and reading the idea
 * names on the current page. The second serves scripted answers from a local HttpServer on the
 * port of server_base_url to cover an empty page, a refused service and a failed request. The
 * third makes both network types disconnected. tearDown closes the driver and stops the server so
 * neither lasts into the next test.
 */
package com.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.pelvavex.photosuit.AppDriver;
import com.sun.net.httpserver.HttpServer;
import com.tma.origami.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.Arrays;
import java.util.Deque;

import app.util.AppConstants;
import app.util.AppUtils;
import model.ImageItem;

@RunWith(RobolectricTestRunner.class)
public class DashboardActivityTest {

    private AppDriver app;
    private HttpServer server;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void pagesSixIdeasAndOpensDetailsAndGallery() throws Exception {
        app = new AppDriver();
        app.launch(DashboardActivity.class);
        // The first slot gets an item as its tag once the first page has loaded; the wait allows
        // 10 seconds.
        assertTrue(app.waitFor(() -> app.view("image01").getTag() != null, 10000));
        assertEquals(Arrays.asList("butterfly", "dragon", "fish", "fox", "heart", "jumping-frog"), app.page());
        // On the first page the previous arrow is dimmed, and tapping it leaves the page as it is.
        assertTrue(app.dimmed("img_previous"));
        assertFalse(app.dimmed("img_next"));

        app.tap("frm_previous");
        app.settle(200);
        assertEquals("butterfly", app.page().get(0));

        // The 14 ideas fill pages of 6, 6 and 2, so the last page has four empty slots (null) and
        // a dimmed next arrow.
        app.tap("frm_next");
        assertTrue(app.waitFor(() -> "lotus".equals(app.page().get(0)), 10000));
        assertEquals(Arrays.asList("lotus", "lucky-star", "paper-boat", "paper-crane", "paper-plane", "rose"), app.page());
        assertFalse(app.dimmed("img_previous"));
        app.tap("frm_next");
        assertTrue(app.waitFor(() -> "swan".equals(app.page().get(0)), 10000));
        assertEquals(Arrays.asList("swan", "tulip", null, null, null, null), app.page());
        assertTrue(app.dimmed("img_next"));
        // Tapping next on the last page keeps swan first.
        app.tap("frm_next");
        app.settle(300);
        assertEquals("swan", app.page().get(0));

        // Tapping an empty slot opens no screen.
        app.tap("image04");
        app.settle(200);
        assertTrue(app.current() instanceof DashboardActivity);

        app.tap("frm_previous");
        assertTrue(app.waitFor(() -> "lotus".equals(app.page().get(0)), 10000));
        // The second slot of page two is lucky-star, so the details screen gets its zero-based
        // position 7 as start, the total 14 and the idea as JSON under Category.
        app.tap("image02");
        assertTrue(app.waitFor(() -> app.current() instanceof ImageDetailsDashActivity, 5000));
        Bundle extras = app.current().getIntent().getExtras();
        assertEquals("7", extras.getString("start"));
        assertEquals("14", extras.getString("total"));
        assertEquals("lucky-star", new Gson().fromJson(extras.getString("Category"), ImageItem.class).name);

        // Back returns to the dashboard, and the gallery button then opens MyGalleryActivity.
        app.tap("back");
        assertTrue(app.waitFor(() -> app.current() instanceof DashboardActivity, 5000));
        app.tap("ll_gallery");
        assertTrue(app.waitFor(() -> app.current() instanceof MyGalleryActivity, 5000));
    }

    /**
     * Builds a page answer with the given status, a fixed total of 14 and the ideas from index
     * from up to, but not including, to. For example, ideas(1, 6, 12) lists lotus through rose.
     */
    private static String ideas(int status, int from, int to) {
        String[] all = {"butterfly", "dragon", "fish", "fox", "heart", "jumping-frog", "lotus", "lucky-star", "paper-boat", "paper-crane", "paper-plane", "rose"};
        StringBuilder items = new StringBuilder();
        for (int i = from; i < to; i++) {
            items.append(i > from ? "," : "").append("{\"name\":\"").append(all[i]).append("\"}");
        }
        return "{\"status\":" + status + ",\"total\":\"14\",\"items\":[" + items + "]}";
    }

    @Test
    public void emptyAndRefusedPagesRollBackAndFailureOpensFlickerGrid() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Context ctx = RuntimeEnvironment.getApplication();
        // The /images requests take the four answers in order: first page, an empty page with
        // status 0, the second page, then status 3 with no items.
        Deque<String> answers = new ArrayDeque<>(Arrays.asList(ideas(1, 0, 6), ideas(0, 0, 0), ideas(1, 6, 12), ideas(3, 0, 0)));
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(),
                Uri.parse(ctx.getString(R.string.server_base_url)).getPort()), 0);
        // Paths under /ideas/ are served from stubs/data files. Any other path, and any /images
        // request after the queue runs out, gets a 500 with no body.
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            byte[] body;
            int code = 200;
            if (path.startsWith("/ideas/")) {
                body = Files.readAllBytes(new File("stubs/data" + path).toPath());
            } else {
                String answer = path.equals("/images") ? answers.poll() : null;
                code = answer == null ? 500 : 200;
                body = (answer == null ? "" : answer).getBytes(StandardCharsets.UTF_8);
            }
            // A length of -1 tells HttpServer that no body follows.
            exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
            if (body.length > 0) {
                exchange.getResponseBody().write(body);
            }
            exchange.close();
        });
        server.start();
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        ImageView first = dash.findViewById(R.id.image01);
        View noMedia = dash.findViewById(R.id.imgNoMedia);
        View next = dash.findViewById(R.id.frm_next);
        assertTrue(AppDriver.idleUntil(() -> first.getTag() != null));

        // The empty page shows the no-media view while the first page stays, with butterfly first.
        next.performClick();
        assertTrue(AppDriver.idleUntil(() -> noMedia.getVisibility() == View.VISIBLE && first.getTag() != null));
        assertEquals("butterfly", ((ImageItem) first.getTag()).name);

        // The second page hides the no-media view, shows lotus first and clears the
        // service-unavailable flag.
        next.performClick();
        assertTrue(AppDriver.idleUntil(() -> noMedia.getVisibility() == View.GONE && first.getTag() != null));
        assertEquals("lotus", ((ImageItem) first.getTag()).name);
        assertFalse(AppUtils.getBooleanPref(ctx, AppConstants.KEY_SERVICE_UNAVAILABLE, true));

        // Status 3 keeps the current page, sets the service-unavailable flag and shows the
        // no-service alert.
        next.performClick();
        assertTrue(AppDriver.idleUntil(() -> noMedia.getVisibility() == View.VISIBLE && first.getTag() != null));
        assertEquals("lotus", ((ImageItem) first.getTag()).name);
        assertTrue(AppUtils.getBooleanPref(ctx, AppConstants.KEY_SERVICE_UNAVAILABLE, false));
        assertEquals(ctx.getString(R.string.no_service_available), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());

        // The fifth request gets 500, which finishes the dashboard and starts FlickerGrid.
        next.performClick();
        assertTrue(AppDriver.idleUntil(dash::isFinishing));
        assertEquals(FlickerGrid.class.getName(), shadowOf(dash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void offlineShowsTheConnectionAlert() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Mobile and Wi-Fi are both marked disconnected, so the dashboard shows the connection
        // alert and no item is put into the first slot.
        for (int type : new int[]{ConnectivityManager.TYPE_MOBILE, ConnectivityManager.TYPE_WIFI}) {
            shadowOf(cm).setNetworkInfo(type, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, NetworkInfo.State.DISCONNECTED));
        }
        DashboardActivity dash = Robolectric.buildActivity(DashboardActivity.class).setup().visible().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(ctx.getString(R.string.connection_title), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertNull(dash.findViewById(R.id.image01).getTag());
    }
}
