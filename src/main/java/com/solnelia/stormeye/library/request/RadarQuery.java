/*
 * Bundles the parameters of a single radar data request: the listener to notify, the user's
 * location, the radar site, the product, and flags for frames, station change, down-radar checking
 * and address lookup. All fields are final and set once by the constructor, so a query can serve
 * as a map key or be compared with another. Only location, site and product decide equality and
 * the hash code. Two requests that differ only in listener or flags are treated as the same query.
 */
package com.solnelia.stormeye.library.request;

import android.location.Location;

import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.storm.StormDataListener;
import com.solnelia.stormeye.library.radar.RadarProduct;

public class RadarQuery {

    protected final StormDataListener listener;
    protected final Location location;
    protected final RadarSite site;
    protected final boolean withFrames;
    protected final RadarProduct product;
    protected final boolean stationChanged;
    protected final boolean checkForDownRadar;
    protected final boolean calculateAddress;

    /**
     * Stores each argument as given; none is checked for null, and equals and hashCode handle null
     * location, site and product.
     */
    public RadarQuery(final StormDataListener listener, final Location location,
                      final RadarSite site, boolean withFrames, final RadarProduct product,
                      final boolean stationChanged, final boolean checkForDownRadar,
                      final boolean calculateAddress) {
        this.listener = listener;
        this.site = site;
        this.withFrames = withFrames;
        this.product = product;
        this.location = location;
        this.stationChanged = stationChanged;
        this.checkForDownRadar = checkForDownRadar;
        this.calculateAddress = calculateAddress;
    }

    public boolean isWithFrames() {
        return this.withFrames;
    }

    public boolean isStationChanged() {
        return this.stationChanged;
    }

    public boolean isCheckForDownRadar() {
        return checkForDownRadar;
    }

    public boolean isCalculateAddress() {
        return calculateAddress;
    }

    public StormDataListener getListener() {
        return this.listener;
    }

    public Location getLocation() {
        return this.location;
    }

    public RadarSite getSite() {
        return this.site;
    }

    public RadarProduct getProduct() {
        return this.product;
    }

    /**
     * Only location, site and product take part in equality. Listener and the boolean flags are
     * ignored, so queries that differ only in frames or the address are equal.
     */
    @Override
    public boolean equals(final Object obj) {
        if (this == obj) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!(obj instanceof RadarQuery)) {
            return false;
        }

        final RadarQuery other = (RadarQuery) obj;

        // Null-safe: two null locations match, but null never matches a non-null one.
        if (this.location == null) {
            if (other.location != null) {
                return false;
            }
        } else if (!this.location.equals(other.location)) {
            return false;
        }

        if (this.site == null) {
            if (other.site != null) {
                return false;
            }
        } else if (!this.site.equals(other.site)) {
            return false;
        }

        // Product is compared by reference, and the hash below uses the same three fields.
        if (this.product != other.product) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Standard 31-multiplier hash over location, site and product, with null counting as 0.
        // When all three are null the result is 31 × (31 × 31) = 29791.
        return 31 * (31 * (31 + ((this.location == null) ? 0 : this.location.hashCode())) +
                ((this.site == null) ? 0 : this.site.hashCode())) +
                ((this.product == null) ? 0 : this.product.hashCode());
    }
}
