/*
 * Checks the conversion of the server clock string in AppSessionState into "/Date(ms+0530)/"
 * strings. The default time zone is set to UTC, so the milliseconds are fixed. For 12/14/2026
 * 03:05:09 PM the value is 15:05:00 UTC on that day, 1797260700000 ms. The seconds are dropped,
 * and "+0530" is appended as text.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.TimeZone;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {

    @Test
    public void serverClockBecomesJsonDate() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppSessionState.serverDateTime = "12/14/2026 03:05:09 PM";
        assertEquals("/Date(1797260700000+0530)/", AppUtils.toJsonDate());
        // The 15-minute offset adds 900000 ms.
        assertEquals("/Date(1797261600000+0530)/", AppUtils.toJsonDateWithOffset(15));
        assertEquals("/Date(1797260700000+0530)/", AppUtils.toJsonDateFromString("14/12/2026-15:05"));
    }

    @Test
    public void noonAndMidnightKeepTheirHour() {
        TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
        AppSessionState.serverDateTime = "12/14/2026 12:05:09 PM";
        // 12 PM stays hour 12, which gives 12:05 (1797249900000). 12 AM becomes hour 0, which
        // gives 00:05 (1797206700000).
        assertEquals("/Date(1797249900000+0530)/", AppUtils.toJsonDate());
        assertEquals("/Date(1797250800000+0530)/", AppUtils.toJsonDateWithOffset(15));
        AppSessionState.serverDateTime = "12/14/2026 12:05:09 AM";
        assertEquals("/Date(1797206700000+0530)/", AppUtils.toJsonDate());
        assertEquals("/Date(1797207600000+0530)/", AppUtils.toJsonDateWithOffset(15));
    }

    @Test
    public void unsetClockGivesNull() {
        AppSessionState.serverDateTime = null;
        assertNull(AppUtils.toJsonDate());
    }
}
