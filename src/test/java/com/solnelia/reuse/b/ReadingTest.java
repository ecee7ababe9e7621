/*
 * Checks Reading's static bearing and speed averages and its estimateTime, using Long.MAX_VALUE as
 * the unknown marker throughout.
 */
package com.solnelia.reuse.b;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

public class ReadingTest {
    /**
     * Held as a double because the averages and estimates return doubles that are compared against
     * it exactly.
     */
    private static final double UNKNOWN = Long.MAX_VALUE;

    private static Reading heading(double bearing, double speed) {
        return new Reading("", 0.0, 0.0, speed, bearing);
    }

    @Test
    public void averageBearingWrapsAcrossNorthAndSkipsUnknowns() {
        double north = Reading.averageBearing(Arrays.asList(heading(350, 1), heading(10, 1)));
        // The mean of 350 and 10 may come out as 0 or as 360, so the smaller of the two distances
        // from north is checked.
        assertEquals(0.0, Math.min(north, 360.0 - north), 1e-9);
        // Averaging across north gives 330, not the plain arithmetic mean of 150.
        assertEquals(330.0, Reading.averageBearing(Arrays.asList(heading(300, 1), heading(0, 1))), 1e-9);
        assertEquals(90.0, Reading.averageBearing(Arrays.asList(heading(90, 1), heading(UNKNOWN, 1))), 1e-9);
        assertEquals(UNKNOWN, Reading.averageBearing(Collections.singletonList(heading(UNKNOWN, 1))), 0.0);
        assertEquals(UNKNOWN, Reading.averageBearing(Collections.emptyList()), 0.0);
    }

    @Test
    public void averageSpeedSkipsUnknowns() {
        assertEquals(15.0, Reading.averageSpeed(Arrays.asList(heading(0, 10), heading(0, 20), heading(0, UNKNOWN))), 1e-9);
        assertEquals(UNKNOWN, Reading.averageSpeed(Collections.singletonList(heading(0, UNKNOWN))), 0.0);
    }

    @Test
    public void estimateTimeIsHoursWhenApproachingAndMarksTheOtherCases() {
        Reading east = heading(90, 60);
        // Converts the metres from the origin to (0, 1) into miles; an eastbound reading at 60
        // should then arrive in miles / 60 hours.
        double miles = new Place(0.0, 0.0).distanceMeters(0.0, 1.0) / 1609.344;
        assertEquals(miles / 60, east.estimateTime(0.0, 1.0, 30), 1e-9);
        // A point off the eastward track gives the unknown marker, a point behind the reading
        // gives Integer.MAX_VALUE, and either unknown speed or unknown bearing gives the unknown
        // marker.
        assertEquals(UNKNOWN, east.estimateTime(1.0, 1.0, 30), 0.0);
        assertEquals(Integer.MAX_VALUE, east.estimateTime(0.0, -1.0, 30), 0.0);
        assertEquals(UNKNOWN, heading(90, UNKNOWN).estimateTime(0.0, 1.0, 30), 0.0);
        assertEquals(UNKNOWN, heading(UNKNOWN, 60).estimateTime(0.0, 1.0, 30), 0.0);
    }
}
