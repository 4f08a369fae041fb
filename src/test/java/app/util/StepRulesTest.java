/*
 * Robolectric tests of AppUtils helpers for the steps screen: counting steps from image names,
 * building the "index/total" text and capitalising names.
 */
package app.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class StepRulesTest {

    private static int steps(String... names) {
        return AppUtils.countSteps(new ArrayList<>(Arrays.asList(names)));
    }

    @Test
    public void countStepsCountsRunsOfPrefixes() {
        // The count rises at each change of the two-digit prefix. 01,01,02,03,04,04 gives 4; a 01
        // after 02 counts again, giving 3. An empty list still gives 1, and with cover.jpg between
        // 02 and 03 the result is 2.
        assertEquals(4, steps("01_a.jpg", "01_b.jpg", "02_a.jpg", "03_a.jpg", "04_a.jpg", "04_b.jpg"));
        assertEquals(3, steps("01_a.jpg", "02_a.jpg", "01_b.jpg"));
        assertEquals(1, steps("01_a.jpg"));
        assertEquals(1, steps());
        assertEquals(2, steps("01_a.jpg", "02_a.jpg", "cover.jpg", "03_a.jpg"));
    }

    @Test
    public void formatFractionNormalisesNumericIndexes() {
        // A numeric index loses its leading zeros, so 03 shows as 3; non-numeric text such as
        // cover stays as it is.
        assertEquals("3/10", AppUtils.formatFraction("03", 10));
        assertEquals("0/4", AppUtils.formatFraction("0", 4));
        assertEquals("cover/4", AppUtils.formatFraction("cover", 4));
    }

    @Test
    public void capitalizeWordsSplitsOnUnderscores() {
        // Underscores and spaces both separate words. Each word gets a leading capital, and a
        // space follows every word, including the last.
        assertEquals("Paper Crane ", AppUtils.capitalizeWords("paper_crane"));
        assertEquals("Animals ", AppUtils.capitalizeWords("animals"));
        assertEquals("Lucky Star Box ", AppUtils.capitalizeWords("lucky star_box"));
    }
}
