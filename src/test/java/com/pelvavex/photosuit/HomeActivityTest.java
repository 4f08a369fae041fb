/*
 * Checks the home screen against the categories answer and the update broadcasts. Categories
 * become tabs, and each tab's pager page lists sub-category rows. Update broadcasts change the
 * stored ad and service flags and show their texts. Empty or rejected answers, or no network,
 * leave no tabs. Tests that use AppDriver launch the activity and then poll with waitFor, because
 * rows and thumbnails fill in asynchronously. The page and rows helpers read the list inside the
 * pager adapter's item for a tab index. The last two tests build the activity with Robolectric
 * directly, one with its own HTTP server and one with connectivity cleared.
 */
package com.pelvavex.photosuit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.sun.net.httpserver.HttpServer;
import com.tma.origami.app.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import adapters.CategoryPagerAdapter;
import app.util.AppConstants;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    /**
     * Only the tests that run through AppDriver assign this. JUnit makes a new instance for each
     * test, so in the other tests it stays null and tearDown skips closing it.
     */
    private AppDriver app;

    @After
    public void tearDown() {
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void categoriesBecomeTabsOfSubCategoryRows() throws Exception {
        app = new AppDriver();
        app.launch(HomeActivity.class);
        TabLayout tabs = (TabLayout) app.view("tl_main_cat");
        // Rows only exist once the categories fetch has answered and the first page's list has
        // been laid out. The test therefore polls for up to 10 s for three rows on tab 0 before it
        // reads the tab labels.
        assertTrue(app.waitFor(() -> rows(0).size() == 3, 10000));

        List<String> names = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            // Each tab shows a custom view, so its label is read from that view's tv_teb_name text
            // rather than from the tab's own text.
            names.add(((TextView) tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_teb_name)).getText().toString().trim());
        }
        assertEquals(Arrays.asList("Animals", "Boxes", "Flowers"), names);
        // Each entry is "name|steps" as built by rows(), in the list's child order.
        assertEquals(Arrays.asList("Crane|4 Steps", "Frog|4 Steps", "Swan|3 Steps"), rows(0));
        assertEquals(View.GONE, app.view("imgNoMedia").getVisibility());

        ImageView thumb = page(0).getChildAt(0).findViewById(R.id.iv_thumb_sub_cate);
        // The thumbnail arrives after the rows. The check passes only when a drawable is set and
        // its constant state differs from the placeholder's, which drawables of the same resource
        // share.
        assertTrue(app.waitFor(() -> thumb.getDrawable() != null
                && thumb.getDrawable().getConstantState() != app.current().getDrawable(R.drawable.ic_place_holder).getConstantState(), 10000));

        // Selecting the second tab makes the pager fill that page, so its rows are polled again
        // before they are compared.
        tabs.getTabAt(1).select();
        assertTrue(app.waitFor(() -> rows(1).size() == 2, 10000));
        assertEquals(Arrays.asList("Masu|5 Steps", "Star|3 Steps"), rows(1));
    }

    @Test
    public void updateBroadcastAppliesAdsServiceAndUpdate() throws Exception {
        app = new AppDriver();
        Context ctx = app.launch(HomeActivity.class);
        assertTrue(app.waitFor(() -> rows(0).size() == 3, 10000));

        // A status 1 document with removeAds 1 must set the ads-removed flag and open no dialog.
        broadcast(ctx, "{\"status\":1,\"removeAds\":1}");
        assertTrue(AppUtils.getBooleanPref(ctx, AppConstants.KEY_ADS_REMOVED, false));
        assertFalse(app.texts().contains("[dialog]"));

        // Reading with a default of true means the assertion only passes if status 2 with
        // removeAds 0 actually wrote false. The update details text must be on screen.
        broadcast(ctx, "{\"status\":2,\"removeAds\":0,\"updateInfo\":{\"updateType\":1,\"versionCode\":2,\"details\":\"Ten new models\"}}");
        assertFalse(AppUtils.getBooleanPref(ctx, AppConstants.KEY_ADS_REMOVED, true));
        assertTrue(app.texts().contains("Ten new models"));

        // Status 3 must set the service-unavailable flag and show the no-service message.
        broadcast(ctx, "{\"status\":3}");
        assertTrue(AppUtils.getBooleanPref(ctx, AppConstants.KEY_SERVICE_UNAVAILABLE, false));
        assertTrue(app.texts().contains(ctx.getString(R.string.no_service_available)));
    }

    @Test
    public void emptyOrRejectedCategoriesShowTheEmptyState() throws Exception {
        // Both answers must lead to the empty state: status 1 with an empty item list, and status
        // 0 with null data.
        String[] answers = {"{\"status\":1,\"image\":\"\",\"data\":{\"items\":[]}}",
                "{\"status\":0,\"image\":\"\",\"data\":null}"};
        // The server must listen on the port of the configured base URL, so that the activity's
        // categories request reaches it.
        int port = Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.server_base_url)).getPort();
        for (String answer : answers) {
            // A new server is made for each answer on the same port. Stopping it at the end of the
            // loop frees the port for the next one.
            HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
            // Every request under /categories gets a 200 with the body's exact byte length as
            // content length.
            server.createContext("/categories", exchange -> {
                byte[] body = answer.getBytes(StandardCharsets.UTF_8);
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
                exchange.close();
            });
            server.start();
            ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup().visible();
            View empty = home.get().findViewById(R.id.imgNoMedia);
            // The response arrives off the main thread, so the loop drains the main looper and
            // sleeps 10 ms until the empty view shows or 20 s pass. The assertion message names
            // the answer that failed.
            long deadline = System.currentTimeMillis() + 20000;
            while (empty.getVisibility() != View.VISIBLE && System.currentTimeMillis() < deadline) {
                ShadowLooper.idleMainLooper();
                Thread.sleep(10);
            }
            assertEquals(answer, View.VISIBLE, empty.getVisibility());
            assertEquals(0, ((TabLayout) home.get().findViewById(R.id.tl_main_cat)).getTabCount());
            // The activity is destroyed before the server stops, so that no request from it is
            // left open against a closed port.
            home.pause().stop().destroy();
            server.stop(0);
        }
    }

    @Test
    public void withoutNetworkHomeShowsTheConnectionAlert() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing both mobile and Wi-Fi network info makes the app's connection check see no
        // network.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().visible().get();
        // Draining the looper lets the posted connection alert show before it is read.
        ShadowLooper.idleMainLooper();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(alert.isShowing());
        assertEquals(ctx.getString(R.string.connection_not_available), shadowOf(alert).getMessage());
        assertEquals(0, ((TabLayout) home.findViewById(R.id.tl_main_cat)).getTabCount());
    }

    /**
     * The action and the extra key are both the package name plus a suffix. Settling for 50 ms
     * lets the receiver run and any dialog appear before the caller asserts.
     */
    private void broadcast(Context ctx, String json) throws Exception {
        Intent intent = new Intent(ctx.getPackageName() + ".UPDATE_ACTION");
        intent.putExtra(ctx.getPackageName() + ".SPLASH_DATA", json);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
        app.settle(50);
    }

    /**
     * Returns the sub-category list for a tab index. It returns null while the pager has no
     * adapter or the page's view is not yet created, and rows() treats null as no rows.
     */
    private RecyclerView page(int index) {
        ViewPager pager = (ViewPager) app.view("vp_sub_cat");
        if (pager.getAdapter() == null) {
            return null;
        }
        View root = ((CategoryPagerAdapter) pager.getAdapter()).getItem(index).getView();
        return root == null ? null : root.findViewById(R.id.rv_sub_category);
    }

    /**
     * Builds one "name|steps" entry per attached child. Rows not laid out are not counted, and a
     * null page gives an empty list.
     */
    private List<String> rows(int index) {
        List<String> out = new ArrayList<>();
        RecyclerView list = page(index);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            out.add(((TextView) row.findViewById(R.id.tv_sub_category_name)).getText().toString().trim() + "|"
                    + ((TextView) row.findViewById(R.id.tv_step_count)).getText());
        }
        return out;
    }
}
