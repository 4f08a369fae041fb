/*
 * Checks the photo grid against its stored paging settings. Each test writes the per-page,
 * total-pages and current-page strings into preferences and then launches FlickerGrid. It reads
 * which photo numbers the image loader's memory cache holds and how many of the six slots show a
 * real bitmap, and taps the arrows to see which one is dimmed.
 */
package com.app.wallpaper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.pelvavex.photosuit.AppDriver;
import com.tma.origami.app.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Set;
import java.util.TreeSet;

import app.util.AppConstants;
import app.util.AppUtils;

@RunWith(RobolectricTestRunner.class)
public class FlickerGridTest {

    private AppDriver app;

    @Before
    public void setUp() throws Exception {
        app = new AppDriver();
    }

    @After
    public void tearDown() {
        app.close();
    }

    private static void settings(String perPage, String totalPages, String currentPage) {
        Context ctx = RuntimeEnvironment.getApplication();
        AppUtils.putStringPref(ctx, AppConstants.FLICKR_PER_PAGE, perPage);
        AppUtils.putStringPref(ctx, AppConstants.FLICKR_TOTAL_PAGES, totalPages);
        AppUtils.putStringPref(ctx, AppConstants.FLICKR_CURRENT_PAGES, currentPage);
    }

    /**
     * Each cache key is cut down to the NN of its photo-NN.jpg part, and any text after ".jpg" is
     * dropped. Keys of any other shape pass through whole.
     */
    private static Set<String> shown() {
        Set<String> names = new TreeSet<>();
        for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
            names.add(key.replaceAll(".*/flickr/photo-(\\d+)\\.jpg.*", "$1"));
        }
        return names;
    }

    /**
     * A slot counts as filled when its bitmap's width differs from the width of home_bg, so the
     * placeholder is recognised by its width alone.
     */
    private int filled() {
        int placeholder = ((BitmapDrawable) app.current().getDrawable(R.drawable.home_bg)).getBitmap().getWidth();
        int n = 0;
        for (int i = 1; i <= 6; i++) {
            Drawable d = ((ImageView) app.view("image0" + i)).getDrawable();
            n += d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() != placeholder ? 1 : 0;
        }
        return n;
    }

    @Test
    public void pagesTheFlickrPhotosFetchedBySettings() throws Exception {
        // With 4 per page and 2 pages starting at page 1, the first screen must hold photos 01 to
        // 06 and the second screen 07 and 08.
        settings("4", "2", "1");
        app.launch(FlickerGrid.class);
        Set<String> first = new TreeSet<>(Arrays.asList("01", "02", "03", "04", "05", "06"));
        assertTrue(app.waitFor(() -> shown().equals(first) && filled() == 6, 10000));
        assertTrue(app.dimmed("img_previous"));
        assertFalse(app.dimmed("img_next"));

        app.tap("frm_next");
        // containsAll is used rather than equals because the memory cache still holds the first
        // screen's photos.
        assertTrue(app.waitFor(() -> shown().containsAll(Arrays.asList("07", "08")) && filled() == 2, 10000));
        assertTrue(app.dimmed("img_next"));
        assertFalse(app.dimmed("img_previous"));
        // Next on the last screen must change nothing: after 200 ms the same two photos are still
        // shown.
        app.tap("frm_next");
        app.settle(200);
        assertEquals(2, filled());
        app.tap("frm_previous");
        assertTrue(app.waitFor(() -> filled() == 6, 10000));
        assertTrue(app.dimmed("img_previous"));
        assertFalse(app.dimmed("img_next"));
    }

    @Test
    public void storedPageAndSizeBoundTheSet() throws Exception {
        // With 3 per page and stored page 2 of 2, only photos 04 to 06 are expected, on one screen
        // whose next arrow is dimmed.
        settings("3", "2", "2");
        app.launch(FlickerGrid.class);
        assertTrue(app.waitFor(() -> filled() == 3, 10000));
        assertEquals(new TreeSet<>(Arrays.asList("04", "05", "06")), shown());
        assertTrue(app.dimmed("img_next"));
    }
}
