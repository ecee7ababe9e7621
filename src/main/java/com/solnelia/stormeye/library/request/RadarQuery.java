package com.solnelia.stormeye.library.request;

import android.location.Location;

import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.storm.StormDataListener;
import com.solnelia.stormeye.library.radar.RadarProduct;

/**
 * Immutable description of one radar request plus the flags it was made with.
 */
public class RadarQuery {

    protected final StormDataListener provider;
    protected final Location location;
    protected final RadarSite site;
    protected final boolean refreshing;
    protected final RadarProduct frame;
    protected final boolean networkEnabled;
    protected final boolean warningsOnly;
    protected final boolean alertsEnabled;

    public RadarQuery(final StormDataListener provider, final Location location,
                      final RadarSite site, boolean refreshing, final RadarProduct product,
                      final boolean networkEnabled, final boolean warningsOnly,
                      final boolean alertsEnabled) {
        this.provider = provider;
        this.site = site;
        this.refreshing = refreshing;
        this.frame = product;
        this.location = location;
        this.networkEnabled = networkEnabled;
        this.warningsOnly = warningsOnly;
        this.alertsEnabled = alertsEnabled;
    }

    public boolean isRefreshing() {
        return this.refreshing;
    }

    public boolean isNetworkEnabled() {
        return this.networkEnabled;
    }

    public boolean isWarningsOnly() {
        return warningsOnly;
    }

    public boolean isAlertsEnabled() {
        return alertsEnabled;
    }

    public StormDataListener getProvider() {
        return this.provider;
    }

    public Location getLocation() {
        return this.location;
    }

    public RadarSite getSite() {
        return this.site;
    }

    public RadarProduct getFrame() {
        return this.frame;
    }

    /**
     * Only location, site and frame take part in equality. Provider and the boolean flags are
     * ignored, so queries that differ only in refreshing or alerts are equal.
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

        // Frame is compared by reference, and the hash below uses the same three fields.
        if (this.frame != other.frame) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        return 31 * (31 * (31 + ((this.location == null) ? 0 : this.location.hashCode())) +
                ((this.site == null) ? 0 : this.site.hashCode())) +
                ((this.frame == null) ? 0 : this.frame.hashCode());
    }
}
