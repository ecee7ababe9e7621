/*
 * Calls RadarLoader.loadRadar for the KICT site against the local WeatherFeed and checks the frame
 * URLs it tried, the world file, the 3 by 2 tile grid and the cached frame for the NWS and IEM
 * sources. It also checks the IOException thrown when no frame of the product can be loaded. The
 * feed is started once for the class, and each test gets a fresh cache folder.
 */
package com.solnelia.stormeye.library.radar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.android.gms.maps.model.LatLng;
import com.solnelia.stormeye.library.model.RadarSite;

import feed.WeatherFeed;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

/**
 * The library call RadarLoader.loadRadar through the stand-in weather feed.
 */
@RunWith(RobolectricTestRunner.class)
public class RadarLoaderTest {
    /**
     * A new empty folder per test, passed to loadRadar as its cache path, so a cached file can
     * only come from the current call.
     */
    @Rule
    public TemporaryFolder cache = new TemporaryFolder();
    private RadarSite kict;

    @BeforeClass
    public static void startFeed() throws IOException {
        // Serves the sample weather files from the stubs/weather folder for every test in the
        // class.
        WeatherFeed.start(new File("stubs/weather"));
    }

    @Before
    public void findSite() {
        kict = kict();
    }

    /**
     * StormFetcherTest shares this lookup; it scans all loaded sites and fails the test if KICT is
     * absent.
     */
    static RadarSite kict() {
        for (Object site : RadarSite.loadSites(RuntimeEnvironment.getApplication())) {
            if (((RadarSite) site).getName().equals("KICT")) {
                return (RadarSite) site;
            }
        }
        throw new AssertionError("KICT missing");
    }

    /**
     * Corners step from the world file origin by pixel size times tile size: row r moves south by
     * 0.09 * height * r and column c moves east by 0.1 * width * c. For example, tile [1][1]
     * starts at originY - 0.09 * height and originX + 0.1 * width.
     */
    private static void assertTiles(RadarResult result, double originY, double originX) {
        WorldFile world = result.worldFile;
        assertEquals(originY, world.getOriginY(), 1e-9);
        assertEquals(originX, world.getOriginX(), 1e-9);
        assertEquals(0.09, world.getPixelHeight(), 1e-9);
        assertEquals(0.1, world.getPixelWidth(), 1e-9);
        assertEquals(3, result.tiles.length);
        // The size of tile [0][0] is used for every step, so all tiles are expected to share it.
        int width = result.tiles[0][0].bitmap.getWidth();
        int height = result.tiles[0][0].bitmap.getHeight();
        assertTrue(width > 0 && height > 0);
        for (int r = 0; r < 3; r++) {
            assertEquals(2, result.tiles[r].length);
            for (int c = 0; c < 2; c++) {
                LatLng corner = result.tiles[r][c].northWest;
                assertEquals(originY - 0.09 * height * r, corner.latitude, 1e-9);
                assertEquals(originX + 0.1 * width * c, corner.longitude, 1e-9);
            }
        }
    }

    @Test
    public void nwsLoadsTheNewestLoadableFrameIntoTiles() throws Exception {
        RadarResult result = RadarLoader.loadRadar(kict, RadarProduct.N0R, true,
                cache.getRoot().getPath(), WeatherSource.NWS);
        // Frame URLs are listed newest first, and both candidates appear.
        assertEquals(Arrays.asList("RadarImg/N0R/ICT/ICT_20261216_0825_N0R.gif",
                "RadarImg/N0R/ICT/ICT_20261216_0820_N0R.gif"), result.frameUrls);
        assertTiles(result, 39.0, -99.44);
        // The result also carries three storm entries.
        assertEquals(3, result.getResults().size());
        // The newest frame is written to the cache folder under its own file name.
        assertTrue(new File(cache.getRoot(), "ICT_20261216_0825_N0R.gif").isFile());
    }

    @Test
    public void iemLoadsTheNewestLoadableFrameIntoTiles() throws Exception {
        RadarResult result = RadarLoader.loadRadar(kict, RadarProduct.N0R, true,
                cache.getRoot().getPath(), WeatherSource.IEM);
        // The archive path holds the date folders, the site code and N0Q, although N0R was
        // requested.
        String archive = "http://mesonet.agron.iastate.edu/archive/data/2026/12/16/GIS/ridge/ICT/N0Q/ICT_N0Q_";
        assertEquals(Arrays.asList(archive + "202612160825", archive + "202612160820"), result.frameUrls);
        assertEquals(WeatherSource.IEM, result.source);
        // The IEM world file origin differs from the NWS one by 0.01 degree on each axis.
        assertTiles(result, 39.01, -99.45);
        // The tile timestamp is the time of the newest frame.
        assertEquals("2026-12-16T08:25Z", com.solnelia.reuse.util.TimeUtils.formatIso(result.tiles[2][1].timestamp));
    }

    @Test
    public void failsWhenNoFrameLoads() {
        try {
            // No N0V frame is served, so loadRadar must throw; returning normally fails the test.
            RadarLoader.loadRadar(kict, RadarProduct.N0V, true, cache.getRoot().getPath(), WeatherSource.NWS);
            fail("no frame of N0V is served");
        } catch (IOException e) {
            assertEquals("all radar image URLs failed", e.getMessage());
        }
    }
}
