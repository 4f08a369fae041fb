/*
 * Robolectric tests of AppUtils' byte-size text, its date arithmetic and format conversion, and
 * the day-based rule for refreshing the user ad. Each is checked against fixed expected values.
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

@RunWith(RobolectricTestRunner.class)
public class DateSizeRulesTest {

    @Test
    public void formatByteSize() {
        // Below 1024, sizes print as grouped bytes. Above that they print whole KB rounded down,
        // so 1500 gives 1KB and 1,048,552 gives 1,023KB. Past a megabyte they print whole MB, so
        // 5,000,000 bytes (about 4.77 MB) gives 4MB.
        assertEquals("0", AppUtils.formatByteSize(0));
        assertEquals("512", AppUtils.formatByteSize(512));
        assertEquals("1,023", AppUtils.formatByteSize(1023));
        assertEquals("1KB", AppUtils.formatByteSize(1500));
        assertEquals("1,023KB", AppUtils.formatByteSize(1023L * 1024 + 1000));
        assertEquals("4MB", AppUtils.formatByteSize(5_000_000));
        assertEquals("1,234,567MB", AppUtils.formatByteSize(1_234_567L * 1024 * 1024));
    }

    @Test
    public void daysAndDateConversion() {
        // Day differences are signed, a span across a leap year counts 366, and an empty date
        // gives 0. Text that does not parse in the input format converts to an empty string.
        assertEquals(2, AppUtils.daysBetween("2016-01-01", "2016-01-03"));
        assertEquals(-2, AppUtils.daysBetween("2016-01-03", "2016-01-01"));
        assertEquals(366, AppUtils.daysBetween("2016-01-01", "2017-01-01"));
        assertEquals(0, AppUtils.daysBetween("", "2016-01-03"));
        assertEquals("2020-12-25", AppUtils.convertDateFormat("25-12-2020", "dd-MM-yyyy", "yyyy-MM-dd"));
        assertEquals("", AppUtils.convertDateFormat("Christmas", "dd-MM-yyyy", "yyyy-MM-dd"));
    }

    @Test
    public void shouldRefreshAdAfterDays() {
        Context ctx = RuntimeEnvironment.getApplication();
        long day = 24L * 60 * 60 * 1000;
        // The stored dates are built from the current time, so the result does not depend on the
        // day the test runs.
        String threeDaysAgo = AppUtils.formatDate(System.currentTimeMillis() - 3 * day, "dd-MM-yyyy");
        String fiveDaysAgo = AppUtils.formatDate(System.currentTimeMillis() - 5 * day, "dd-MM-yyyy");

        AppUtils.putStringPref(ctx, "last_user_ad_update_date", threeDaysAgo);
        // With show_ad_after_days unset, a date three days back already allows a refresh.
        assertTrue("threshold 0 always allows", AppUtils.shouldRefreshAd(ctx));

        // With a threshold of 3, three days back is still too early, five days back is enough, and
        // an unparsable date blocks the refresh.
        AppUtils.putIntPref(ctx, "show_ad_after_days", 3);
        assertFalse(AppUtils.shouldRefreshAd(ctx));
        AppUtils.putStringPref(ctx, "last_user_ad_update_date", fiveDaysAgo);
        assertTrue(AppUtils.shouldRefreshAd(ctx));
        AppUtils.putStringPref(ctx, "last_user_ad_update_date", "someday");
        assertFalse(AppUtils.shouldRefreshAd(ctx));
    }
}
