/*
 * Checks the time parsers and formatters in TimeUtils against each other. Product date-times are
 * compared with an ISO instant plus seconds. Frame stamps are read in NWS, compact and ISO forms
 * and must all give the same millis. isWithin is checked on either side of a 30-minute window
 * measured back from the real clock.
 */
package com.solnelia.reuse.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.text.format.Time;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TimeUtilsTest {

    @Test
    public void productDateTimeIsMonthDayYearInUtc() {
        // The product string carries seconds that the ISO form lacks, so 9 seconds are added in
        // millis.
        long expected = TimeUtils.parseIso("2013-05-20T22:14Z").toMillis(false) + 9000L;
        // The product form is month, day and two-digit year, then hour, minute and second;
        // findDateTime picks the same value out of surrounding text.
        assertEquals(expected, TimeUtils.parseDateTime("05:20:13/22:14:09").toMillis(false));
        assertEquals(expected, TimeUtils.findDateTime("RADAR ID 357  DATE/TIME 05:20:13/22:14:09  ").toMillis(false));
        assertNull(TimeUtils.findDateTime("no time here"));
        // A first field of 13 is not a month, so parsing gives null rather than a rolled-over
        // time.
        assertNull(TimeUtils.parseDateTime("13:20:13/22:14:09"));
    }

    @Test
    public void frameStampsReadAndWriteTheSameInstant() {
        Time nws = TimeUtils.parseNwsTimestamp("20261216_0825");
        assertEquals("20261216_0825", TimeUtils.formatNwsTimestamp(nws));
        assertEquals("2026-12-16T08:25Z", TimeUtils.formatIso(nws));
        assertEquals(nws.toMillis(false), TimeUtils.parseCompact("202612160825").toMillis(false));
        assertEquals(nws.toMillis(false), TimeUtils.parseIso("2026-12-16T08:25Z").toMillis(false));
        // Archive folders follow the UTC day: 08:25 plus 15 hours is 23:25 on the same day, while
        // plus 16 hours crosses midnight and the folder's day moves on.
        assertEquals("2026/12/16", TimeUtils.formatArchiveFolder(TimeUtils.addMillis(nws, 15 * 3600000L)));
        assertEquals("2026/12/17", TimeUtils.formatArchiveFolder(TimeUtils.addMillis(nws, 16 * 3600000L)));
        assertEquals("2026-12-16T06:25Z", TimeUtils.formatIso(TimeUtils.addMillis(nws, -7200000L)));
    }

    @Test
    public void isWithinCountsBackFromNow() {
        Time now = TimeUtils.parseIso("2026-12-16T08:25Z");
        // parseIso only supplies a Time object; set then overwrites it with the current clock, so
        // the window is measured from now.
        now.set(System.currentTimeMillis());
        // An instant 29 minutes old lies inside the 30-minute window, and one 31 minutes old does
        // not.
        assertTrue(TimeUtils.isWithin(TimeUtils.addMillis(now, -29 * 60000L), 30 * 60000L));
        assertFalse(TimeUtils.isWithin(TimeUtils.addMillis(now, -31 * 60000L), 30 * 60000L));
    }
}
