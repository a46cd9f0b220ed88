/*
 * Checks Helper's conversions: a "lat, lon" string, with or without parentheses and spaces, to a
 * Location and on to a GeoPoint in microdegrees; an ISO UTC timestamp to a Date and back; and
 * bytes to hex.
 */
package com.aldevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.location.Location;

import java.util.Date;

import org.junit.Test;

public class HelperTest extends GameTest {

    @Test
    public void positionsAndDatesConvertBothWays() {
        Location location = Helper.stringToLocation("(48.1400, -17.1250)");
        assertEquals(48.14, location.getLatitude(), 1e-9);
        assertEquals(-17.125, location.getLongitude(), 1e-9);
        // -17.125 degrees times 1e6 is exactly -17125000 microdegrees, so no rounding is lost.
        assertEquals(-17125000, Helper.locationToGeoPoint(location).getLongitudeE6());
        assertEquals(48.5, Helper.stringToLocation("48.5,17").getLatitude(), 1e-9);
        try {
            // A position needs two numbers, so one number is refused with
            // IllegalArgumentException.
            Helper.stringToLocation("48.5");
            fail("a position has two numbers");
        } catch (IllegalArgumentException expected) {
        }

        Date date = Helper.stringToDate("2013-05-01T10:00:00Z");
        // 1367402400000 ms after the epoch is 2013-05-01 10:00 UTC, so the trailing Z is read as
        // UTC.
        assertEquals(1367402400000L, date.getTime());
        assertEquals("2013-05-01T10:00:00Z", Helper.dateToString(date));
        // Text that does not parse gives null, and so does a null date.
        assertNull(Helper.stringToDate("yesterday"));
        assertNull(Helper.dateToString(null));

        // Each byte gives two lowercase digits: 0 as 00, -1 as its unsigned value 255, ff, and 127
        // as 7f.
        assertEquals("00ff7f", Helper.byteArrayToHex(new byte[] {0, -1, 127}));
    }
}
