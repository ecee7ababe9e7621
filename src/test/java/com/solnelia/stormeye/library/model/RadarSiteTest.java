/*
 * Loads every radar site from the application's resources and checks that findClosest returns the
 * nearest site when it lies within the given distance in miles, and null when none does.
 */
package com.solnelia.stormeye.library.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RadarSiteTest {

    private static Location at(LatLng point) {
        Location location = new Location("test");
        location.setLatitude(point.latitude);
        location.setLongitude(point.longitude);
        return location;
    }

    @Test
    public void findClosestTakesTheNearestSiteWithin286Miles() {
        List sites = RadarSite.loadSites(RuntimeEnvironment.getApplication());
        // The resource list holds 158 sites.
        assertEquals(158, sites.size());
        // Name, code, prefix and description come from the same site record, so the name is the
        // prefix followed by the code.
        RadarSite kict = RadarSite.findClosest(sites, at(new LatLng(37.67, -97.315)), 286.0);
        assertEquals("KICT", kict.getName());
        assertEquals("ICT", kict.getCode());
        assertEquals("K", kict.getPrefix());
        assertEquals("Wichita, KS", kict.getDescription());

        RadarSite eureka = RadarSite.findClosest(sites, at(new LatLng(40.49833, -124.29194)), 286.0);
        assertEquals("KBHX", eureka.getName());
        // Points 285 and 287 miles due west bracket the 286-mile limit, and no other site is
        // nearer there, so findClosest gives the same site and then null.
        assertEquals(eureka, RadarSite.findClosest(sites, at(eureka.destinationPoint(285 * 1609.344, 270)), 286.0));
        assertNull(RadarSite.findClosest(sites, at(eureka.destinationPoint(287 * 1609.344, 270)), 286.0));
    }
}
