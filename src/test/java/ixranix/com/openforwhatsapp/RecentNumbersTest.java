/*
 * Checks that RecentNumbers skips only a direct repeat, lists newest first, and cuts the oldest
 * entries as the stored text grows.
 */
package ixranix.com.openforwhatsapp;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RecentNumbersTest {
    private final RecentNumbers recent = new RecentNumbers(RuntimeEnvironment.getApplication());

    @Test
    public void onlyARepeatOfTheNewestIsSkipped() {
        recent.addRecent("+4912345678");
        // Skipped, since it repeats the newest entry; the later repeat at the end is kept because
        // another number came between.
        recent.addRecent("+4912345678");
        recent.addRecent("+491234567");
        recent.addRecent("+4912345678");
        assertArrayEquals(new String[]{"+4912345678", "+491234567", "+4912345678"}, recent.getRecent());
    }

    @Test
    public void oldestIsCutOnceItStartsPastIndex50() {
        for (int i = 1; i <= 7; i++) {
            // Numbers 1 to 7 are added, so 7 is the newest; only 7 down to 4 fit.
            recent.addRecent("+4912345670" + i);
        }
        // Entries of 13 characters start at 0, 13, 26 and 39; a fifth would start at 52.
        assertArrayEquals(new String[]{"+49123456707", "+49123456706", "+49123456705", "+49123456704"},
                recent.getRecent());
    }
}
