/*
 * Drives StormDataUpdater.createUpdate with a range of locations and chosen sites. A new query is
 * made only after 500 metres of movement, unless forced, and never without a location. A chosen
 * site is kept only while the nearest site stays the same. Each accepted query is queued on the
 * updater's dataWorker, so each test starts counting from a fresh updater.
 */
package com.solnelia.stormeye.library.storm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.radar.RadarProduct;
import com.solnelia.stormeye.library.radar.WeatherSource;
import com.solnelia.stormeye.library.request.RadarQuery;
import com.solnelia.stormeye.library.request.RadarStatus;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class StormDataUpdaterTest {
    private final List sites = RadarSite.loadSites(RuntimeEnvironment.getApplication());
    /**
     * The listener ignores its callbacks and hands out a main-looper Handler; only the returned
     * queries and the queued requests are checked.
     */
    private final StormDataUpdater updater = new StormDataUpdater(new StormDataListener() {
        @Override
        public Handler getHandler() {
            return new Handler(Looper.getMainLooper());
        }

        @Override
        public void onStormData(RadarQuery query) {
        }

        @Override
        public void onUpdateResult(RadarStatus status) {
        }
    }, sites, 180000L, 500F, null, WeatherSource.NWS);

    private static Location at(double lat, double lng) {
        Location location = new Location("test");
        location.setLatitude(lat);
        location.setLongitude(lng);
        return location;
    }

    private RadarQuery update(Location location, RadarSite selected, boolean force) {
        // Only the location, the chosen site and the force flag vary; the product is always N0R.
        return updater.createUpdate(location, selected, false, RadarProduct.N0R, force, true, true);
    }

    private RadarSite site(String name) {
        for (Object site : sites) {
            if (((RadarSite) site).getName().equals(name)) {
                return (RadarSite) site;
            }
        }
        throw new AssertionError(name);
    }

    @Test
    public void newQueriesNeed500MetersOfMovementUnlessForced() {
        Location wichita = at(37.67, -97.315);
        // The first call has no previous location, so it makes a query, and the nearest site is
        // KICT.
        assertEquals("KICT", update(wichita, null, false).getSite().getName());
        // 0.003 degree of latitude is about 333 metres, under 500, so no query is made.
        assertNull(update(at(37.6730, -97.315), null, false));
        // Without a location nothing is made, even when forced.
        assertNull(update(null, null, true));
        // Forcing makes a query at an unchanged location.
        assertEquals(wichita, update(wichita, null, true).getLocation());
        // This is 0.005 degree, about 556 metres, from the last accepted location, so the query
        // goes through.
        assertEquals(37.6750, update(at(37.6750, -97.315), null, false).getLocation().getLatitude(), 0.0);
        // Three queries were accepted, and each one queued a request.
        assertEquals(3, updater.dataWorker.requests.size());
    }

    @Test
    public void aChosenSiteStaysOnlyWhileTheNearestSiteIsTheSame() {
        RadarSite chosen = site("KVNX");
        update(at(37.67, -97.315), null, false);
        // The nearest site is still KICT, so the chosen KVNX is kept and the station is not marked
        // as changed.
        RadarQuery same = update(at(37.70, -97.315), chosen, false);
        assertEquals(chosen, same.getSite());
        assertFalse(same.isStationChanged());

        // Near Tulsa the nearest site becomes KINX, which replaces the chosen site and sets
        // stationChanged.
        RadarQuery moved = update(at(36.154, -95.9928), chosen, false);
        assertEquals("KINX", moved.getSite().getName());
        assertTrue(moved.isStationChanged());
    }
}
