/*
 * Follows one origami model from the home screen's sub-category list through its step viewer. It
 * checks the model passed in the intent and that every step image is already in the disk cache. It
 * then moves with next, previous and auto play while reading the pager index and step label,
 * leaves at the end, and comes back through the home screen's return bar.
 */
package com.pelvavex.howtodraw;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Instrumentation;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.pelvavex.photosuit.AppDriver;
import com.pelvavex.photosuit.HomeActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

import api.ApiUrls;
import app.util.AppUtils;
import p2.SubCategoryInfo;

@RunWith(RobolectricTestRunner.class)
public class ViewStepOrigamiActivityTest {

    private AppDriver app;

    @After
    public void tearDown() {
        // app is built inside the test rather than in a setup method, so it is null here if its
        // constructor threw.
        if (app != null) {
            app.close();
        }
    }

    @Test
    public void tappedSubCategoryStepsThroughWholeStepsAndResumesAtTheEnd() throws Exception {
        app = new AppDriver();
        app.launch(HomeActivity.class);
        assertTrue(until(() -> app.view("rv_sub_category") != null && ((RecyclerView) app.view("rv_sub_category")).getChildCount() == 3));
        ((RecyclerView) app.view("rv_sub_category")).getChildAt(1).performClick();
        assertTrue(until(() -> app.current() instanceof ViewStepOrigamiActivity && pager().getAdapter() != null));

        ViewStepOrigamiActivity steps = (ViewStepOrigamiActivity) app.current();
        SubCategoryInfo frog = new Gson().fromJson(steps.getIntent().getStringExtra("SubCategoryClass"), SubCategoryInfo.class);
        assertEquals("frog", frog.name);
        assertEquals(4, frog.stepCount);
        // Step 02 has two images, so the pager holds five pages for four steps.
        assertEquals(Arrays.asList("01_a.jpg", "02_a.jpg", "02_b.jpg", "03_a.jpg", "04_a.jpg"), frog.detail.steps);
        for (String step : frog.detail.steps) {
            String url = ApiUrls.buildImageUrl(steps, "animals", "frog", step);
            assertNotNull(step, DiskCacheUtils.findInCache(url, ImageLoader.getInstance().getDiskCache()));
        }
        assertEquals("Frog", text("tv_title_sub_category_step").trim());
        assertEquals("0|0/4", shown());

        // In the presses traced below, pages 1 and 2 share the label 2/4. Next from page 0 lands
        // on page 2, previous from page 3 lands on page 1, and auto play runs on to page 4.
        press("iv_next", "2|2/4");
        // Coming back to the screen does not move the pager by itself.
        Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
        instrumentation.callActivityOnPause(steps);
        instrumentation.callActivityOnResume(steps);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("2|2/4", shown());
        press("iv_next", "3|3/4");
        press("iv_prev", "1|2/4");
        press("iv_auto_play", "4|4/4");

        app.tap("iv_next");
        // Next on the last page returns to the home screen, which must store category page 1 and
        // show the return bar.
        assertTrue(until(() -> app.current() instanceof HomeActivity));
        assertEquals(1, AppUtils.getIntPref(app.current(), "category_page", -1));
        assertEquals(View.VISIBLE, app.view("rl_return").getVisibility());

        app.tap("rl_return");
        assertTrue(until(() -> app.current() instanceof ViewStepOrigamiActivity && pager().getAdapter() != null));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("4|4/4", shown());
    }

    /**
     * Waits for the activity's isIdle flag, so the pager has stopped moving before the index and
     * label are read.
     */
    private void press(String button, String expected) throws Exception {
        app.tap(button);
        assertTrue(until(() -> ((ViewStepOrigamiActivity) app.current()).isIdle));
        assertEquals(expected, shown());
    }

    private ViewPager pager() {
        return (ViewPager) app.view("vp_image");
    }

    private String text(String id) {
        return ((TextView) app.view(id)).getText().toString();
    }

    private String shown() {
        return pager().getCurrentItem() + "|" + text("tv_image_name");
    }

    /**
     * Each of up to 300 rounds gives waitFor 20 ms and then runs 100 ms of looper clock. So the
     * condition has at least 30 s of main-looper time to come true before this returns false.
     */
    private boolean until(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300; i++) {
            if (app.waitFor(condition, 20)) {
                return true;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        return false;
    }
}
