/*
 * Holds the outcome of one radar fetch: the site used, the user's location, the parsed
 * RadarResult, a failure flag, an optional FetchError and whether the station changed. It also
 * keeps a Place built from the location. All fields are final and set by the constructor.
 */
package com.solnelia.stormeye.library.request;

import android.location.Location;

import com.solnelia.reuse.b.Place;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.radar.RadarResult;

public class RadarStatus {

    private final Location location;
    private final Place locationInfo;
    private final RadarSite site;
    private final RadarResult snapshot;
    private final boolean failed;
    private final FetchError error;
    private final boolean stationChanged;

    public RadarStatus(final RadarSite site, final Location location, final RadarResult snapshot,
                       final boolean failed, final FetchError error,
                       final boolean stationChanged) {
        this.site = site;
        this.location = location;
        this.snapshot = snapshot;
        this.failed = failed;
        this.error = error;
        this.stationChanged = stationChanged;
        // The Place is built once here; a null location gives a null locationInfo.
        this.locationInfo = location == null ? null : new Place(location);
    }

    public RadarSite getSite() {
        return site;
    }

    public Location getLocation() {
        return location;
    }

    public Place getLocationInfo() {
        return locationInfo;
    }
    public RadarResult getSnapshot() {
        return snapshot;
    }

    public boolean isFailed() {
        return failed;
    }
    public FetchError getError() {
        return error;
    }
}
