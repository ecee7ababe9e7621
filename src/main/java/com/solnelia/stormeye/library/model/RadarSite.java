/*
 * A radar site is a Place with a description. loadSites reads every site from a raw resource.
 * findClosest then scans such a list against a Location and applies a mile limit. The site's name
 * is split into its one-letter prefix and its code.
 */
package com.solnelia.stormeye.library.model;

import android.content.Context;
import android.location.Location;

import com.solnelia.reuse.b.Place;
import com.solnelia.reuse.util.DistanceUtils;
import com.solnelia.reuse.util.NetUtils;
import com.solnelia.stormeye.library.RadarResources;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * A NEXRAD radar. Its name is the ICAO id, e.g. "KICT": prefix "K" and code "ICT".
 */
public class RadarSite extends Place {
    protected final String description;

    public RadarSite(String name, double lat, double lng, String description) {
        super(name, lat, lng);
        this.description = description;
    }

    public String getCode() {
        // Returns everything after the one-letter prefix, for example "ICT" from "KICT". An empty
        // name throws.
        return name.substring(1);
    }

    public String getPrefix() {
        return name.substring(0, 1);
    }

    /**
     * Where the radar stands, e.g. "Wichita, KS".
     */
    public String getDescription() {
        return description;
    }

    /**
     * Reads the raw resource radar_sites: one "ID,latitude,longitude,description" line a site, and
     * "#" lines are comments.
     */
    public static List loadSites(Context context) {
        List sites = new ArrayList();
        // The reader decodes the resource with the platform's default charset.
        BufferedReader in = new BufferedReader(new InputStreamReader(
                context.getResources().openRawResource(RadarResources.radar_sites)));
        try {
            for (String line; (line = in.readLine()) != null; ) {
                // Blank lines and lines starting with "#" are skipped. A "#" after leading spaces
                // does not start a comment.
                if (line.trim().isEmpty() || line.startsWith("#"))
                    continue;
                // The description holds a comma of its own, so it takes the rest of the line.
                String[] fields = line.split(",", 4);
                // A line with fewer than four fields, or with a coordinate that is not a number,
                // throws instead of being skipped.
                sites.add(new RadarSite(fields[0], Double.parseDouble(fields[1]),
                        Double.parseDouble(fields[2]), fields[3].trim()));
            }
        } catch (IOException e) {
            // A read failure becomes an unchecked exception, so callers need no throws clause. The
            // finally block still closes the reader.
            throw new IllegalStateException("radar site list unreadable", e);
        } finally {
            NetUtils.closeQuietly(in);
        }
        return sites;
    }

    /**
     * The site nearest the location, or null when none is within maxMiles.
     */
    public static RadarSite findClosest(List sites, Location location, double maxMiles) {
        Place here = new Place(location);
        RadarSite closest = null;
        // With an empty list this stays at MAX_VALUE, so with any ordinary maxMiles the result is
        // null.
        double closestMeters = Double.MAX_VALUE;
        for (Object site : sites) {
            double meters = here.distanceTo((RadarSite) site);
            // Strict less-than keeps the first of several equally near sites.
            if (meters < closestMeters) {
                closestMeters = meters;
                closest = (RadarSite) site;
            }
        }
        // distanceTo is treated as meters and compared in miles. For example, 80,000 m is about
        // 49.7 miles, which fails a 40-mile limit.
        return DistanceUtils.toMiles(closestMeters) <= maxMiles ? closest : null;
    }
}
