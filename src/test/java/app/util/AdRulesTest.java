/*
 * Robolectric tests of the ad rules in AppUtils, whose state lives in int preferences. They cover
 * the rotation counters and their three reset cases, the progress counters and their reset,
 * network choice by ratio, and randomBetween's bounds. Within a test, the counters build up across
 * calls, so each assertion depends on every call before it.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.HashSet;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class AdRulesTest {

    private final Context ctx = RuntimeEnvironment.getApplication();

    /**
     * Each call raises the rotation counters once, then asks whether a rotation ad may show now.
     */
    private boolean countAndCheck() {
        AppUtils.incrementRotateAdCounter(ctx);
        return AppUtils.canShowRotateAd(ctx);
    }

    /**
     * The default of -1 tells an unset key apart from a stored zero.
     */
    private int pref(String key) {
        return AppUtils.getIntPref(ctx, key, -1);
    }

    @Test
    public void rotationCases() {
        // With position 7 and count 2, the second call makes ad_counter_rotate reach 2 (case 3).
        // That shows an ad, zeroes that counter, leaves rotate_ad_counter at 2 and stores a new
        // count of 8.
        AppUtils.putIntPref(ctx, "rotate_position", 7);
        AppUtils.putIntPref(ctx, "rotate_ad_count", 2);

        assertFalse(countAndCheck());
        assertTrue("case 3: ad_counter_rotate reached rotate_ad_count", countAndCheck());
        assertEquals(0, pref("ad_counter_rotate"));
        assertEquals(2, pref("rotate_ad_counter"));
        assertEquals(8, pref("rotate_ad_count"));

        // Four calls raise rotate_ad_counter from 2 to 6. The fifth makes it 7, equal to the
        // position (case 2). That resets both counters without an ad and draws a new count
        // expected in 5..7.
        for (int i = 0; i < 4; i++) {
            assertFalse(countAndCheck());
        }
        assertFalse("case 2: rotate_ad_counter reached rotate_position", countAndCheck());
        assertEquals(0, pref("rotate_ad_counter"));
        assertEquals(0, pref("ad_counter_rotate"));
        assertTrue(pref("rotate_ad_count") >= 5 && pref("rotate_ad_count") <= 7);

        // Setting the count to 9, above position 7, makes case 1 come first: the seventh call
        // shows an ad, resets both counters and draws a count in 5..7 again.
        AppUtils.putIntPref(ctx, "rotate_ad_count", 9);
        for (int i = 0; i < 6; i++) {
            assertFalse(countAndCheck());
        }
        assertTrue("case 1: ad_counter_rotate reached rotate_position", countAndCheck());
        assertEquals(0, pref("rotate_ad_counter"));
        assertEquals(0, pref("ad_counter_rotate"));
        assertTrue(pref("rotate_ad_count") >= 5 && pref("rotate_ad_count") <= 7);

        // Lowering the position to 2 makes the second call show an ad, and the next count is then
        // expected in 1..2.
        AppUtils.putIntPref(ctx, "rotate_position", 2);
        assertFalse(countAndCheck());
        assertTrue(countAndCheck());
        assertTrue(pref("rotate_ad_count") >= 1 && pref("rotate_ad_count") <= 2);
    }

    @Test
    public void progressCounterAndReset() {
        // Two increments raise both progress keys to 2. The reset zeroes them and, with no
        // interstitial_position stored, sets progress_ad_count to 7; once the position is 4, the
        // reset stores 4.
        AppUtils.incrementProgressAdCounter(ctx);
        AppUtils.incrementProgressAdCounter(ctx);
        assertEquals(2, pref("progress_ad_counter"));
        assertEquals(2, pref("ad_counter_progress"));

        AppUtils.resetProgressAdState(ctx);
        assertEquals(0, pref("progress_ad_counter"));
        assertEquals(0, pref("ad_counter_progress"));
        assertEquals(7, pref("progress_ad_count"));

        AppUtils.putIntPref(ctx, "interstitial_position", 4);
        AppUtils.incrementProgressAdCounter(ctx);
        AppUtils.resetProgressAdState(ctx);
        assertEquals(0, pref("ad_counter_progress"));
        assertEquals(4, pref("progress_ad_count"));
    }

    @Test
    public void pickAdNetworkFollowsRatios() {
        // Ratios of 100 and 0 leave no randomness, so all 300 draws must give 1 for the Google
        // ratio and 2 for the Facebook ratio.
        AppUtils.putIntPref(ctx, "google_ad_ratio", 100);
        AppUtils.putIntPref(ctx, "facebook_ad_ratio", 0);
        for (int i = 0; i < 300; i++) {
            assertEquals(1, AppUtils.pickAdNetwork(ctx));
        }
        AppUtils.putIntPref(ctx, "google_ad_ratio", 0);
        AppUtils.putIntPref(ctx, "facebook_ad_ratio", 100);
        for (int i = 0; i < 300; i++) {
            assertEquals(2, AppUtils.pickAdNetwork(ctx));
        }
    }

    @Test
    public void randomBetweenStaysInBoundsAndReachesBoth() {
        // Over 2000 draws, every value must stay inside the inclusive range [1,3] and all three
        // must appear; equal bounds must always return that bound.
        Set<Integer> seen = new HashSet<>();
        for (int i = 0; i < 2000; i++) {
            int n = AppUtils.randomBetween(1, 3);
            assertTrue("out of [1,3]: " + n, n >= 1 && n <= 3);
            seen.add(n);
        }
        assertEquals(3, seen.size());
        for (int i = 0; i < 200; i++) {
            assertEquals(5, AppUtils.randomBetween(5, 5));
        }
    }
}
