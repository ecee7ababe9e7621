/*
 * Reads the KICT sample products served by the local WeatherFeed through StormFetcher.
 * fetchSnapshot fills a RadarResult with storm positions, movement, averages and a time.
 * fetchCells returns hail data in a separate map keyed by the same storm IDs. copyStormDetails
 * then merges that hail data onto the snapshot's storms, so that second test needs fetchSnapshot
 * to run before copyStormDetails.
 */
package com.solnelia.stormeye.library.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.model.Storm;

import feed.WeatherFeed;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;
import java.util.ArrayList;
import java.util.Map;

/**
 * StormFetcher's reading of the KICT sample products served by the stand-in feed.
 */
@RunWith(RobolectricTestRunner.class)
public class StormFetcherTest {

    @BeforeClass
    public static void startFeed() throws IOException {
        WeatherFeed.start(new File("stubs/weather"));
    }

    @Test
    public void snapshotReadsPositionsMovementAveragesAndTime() throws Exception {
        RadarSite kict = RadarLoaderTest.kict();
        RadarResult result = new RadarResult();
        StormFetcher.fetchSnapshot(kict, result);
        Map<?, ?> storms = result.getResults();
        // Keys come back in the order the product lists them.
        assertEquals(Arrays.asList("A0", "B1", "C2"), new ArrayList<>(storms.keySet()));

        Storm a0 = (Storm) storms.get("A0");
        // A range of 35 nautical miles is 35 * 1852 metres, and the bearing from the site is 224
        // degrees.
        assertEquals(35 * 1852.0, kict.distanceTo(a0), 0.5);
        assertEquals(224.0, kict.bearingTo(a0), 0.01);
        // Movement is toward 55 degrees at 25 knots, stored as miles per hour by multiplying by
        // 1.150779.
        assertEquals(55.0, a0.getBearing(), 0.0);
        assertEquals(25 * 1.150779, a0.getSpeed(), 1e-6);
        Storm c2 = (Storm) storms.get("C2");
        assertEquals(92 * 1852.0, kict.distanceTo(c2), 0.5);
        // C2 has no movement, so both bearing and speed hold the Long.MAX_VALUE unknown marker.
        assertEquals(Long.MAX_VALUE, c2.getBearing(), 0.0);
        assertEquals(Long.MAX_VALUE, c2.getSpeed(), 0.0);

        // The averages leave C2 out: a heading of 60 and a speed of 27.5 knots in miles per hour
        // come from the storms with known movement only.
        assertEquals(60.0, result.getAverageHeading(), 1e-9);
        assertEquals(27.5 * 1.150779, result.getAverageSpeed(), 1e-6);
        // The snapshot time is within two minutes of the real clock, which is why it is not stale.
        assertTrue(Math.abs(System.currentTimeMillis() - result.getTimestamp().toMillis(false)) < 120000L);
        assertFalse(result.isStale());
    }

    @Test
    public void hailCellsAreReadAndCopiedOntoTheSnapshot() throws Exception {
        RadarSite kict = RadarLoaderTest.kict();
        Map<String, Storm> cells = StormFetcher.fetchCells(kict);
        assertEquals(Arrays.asList("A0", "B1", "C2"), new ArrayList<>(cells.keySet()));
        Storm unknown = cells.get("C2");
        // A cell without hail data has 0 probability and 0 size.
        assertEquals(0, unknown.getHailProbability());
        assertEquals(0f, unknown.getMaxHailSize(), 0f);

        RadarResult snapshot = new RadarResult();
        StormFetcher.fetchSnapshot(kict, snapshot);
        // Hail and alert fields from each cell are copied onto the snapshot storm with the same
        // key.
        StormFetcher.copyStormDetails(cells, snapshot);
        Storm a0 = (Storm) snapshot.getResults().get("A0");
        assertEquals(40L, a0.getSevereHailProbability());
        assertEquals(90, a0.getHailProbability());
        assertEquals(1.75f, a0.getMaxHailSize(), 0f);
        // A0 has an exact hail size and a primary alert; B1 has an approximate size and only a
        // secondary alert.
        assertFalse(a0.isHailSizeApproximate());
        assertTrue(a0.hasPrimaryAlert());
        Storm b1 = (Storm) snapshot.getResults().get("B1");
        assertEquals(0L, b1.getSevereHailProbability());
        assertEquals(20, b1.getHailProbability());
        assertEquals(0.5f, b1.getMaxHailSize(), 0f);
        assertTrue(b1.isHailSizeApproximate());
        assertFalse(b1.hasPrimaryAlert());
        assertTrue(b1.hasSecondaryAlert());
    }
}
