/*
 * A storm cell reading whose hail fields are filled in through setters after construction. toHtml
 * combines them with the inherited position, speed and bearing into an HTML summary as seen from a
 * Place. The arrival line comes from estimateTime with ETA_TOLERANCE. The two alert checks test
 * the hail probabilities for values above zero.
 */
package com.solnelia.stormeye.library.model;

import android.text.format.Time;

import com.google.android.gms.maps.model.LatLng;
import com.solnelia.reuse.b.Place;
import com.solnelia.reuse.b.Reading;
import com.solnelia.reuse.util.DistanceUtils;

import java.util.Locale;

/**
 * A storm cell: its name is the two-character storm id, speed is in mph and bearing is where it
 * is heading. Hail probabilities are percentages, 0 when unknown; hail size is in inches, 0 when
 * unknown.
 */
public class Storm extends Reading {
    /**
     * Degrees between the storm's heading and the way to a place within which it is approaching.
     */
    public static final double ETA_TOLERANCE = 30D;

    protected long severeHailProbability;
    protected int hailProbability;
    protected float maxHailSize;
    protected boolean hailSizeApproximate;
    protected boolean isNew;
    protected int maxDbzHeight;

    public Storm(String id, double lat, double lng, double speed, double bearing) {
        super(id, lat, lng, speed, bearing);
    }

    public Storm(String id, LatLng position, double speed, double bearing) {
        super(id, position, speed, bearing);
    }

    public long getSevereHailProbability() {
        return severeHailProbability;
    }

    public void setSevereHailProbability(long severeHailProbability) {
        this.severeHailProbability = severeHailProbability;
    }

    public int getHailProbability() {
        return hailProbability;
    }

    public void setHailProbability(int hailProbability) {
        this.hailProbability = hailProbability;
    }

    public float getMaxHailSize() {
        return maxHailSize;
    }

    public void setMaxHailSize(float maxHailSize) {
        this.maxHailSize = maxHailSize;
    }

    public boolean isHailSizeApproximate() {
        return hailSizeApproximate;
    }

    public void setHailSizeApproximate(boolean hailSizeApproximate) {
        this.hailSizeApproximate = hailSizeApproximate;
    }

    public void setNew(boolean isNew) {
        this.isNew = isNew;
    }

    public void setMaxDbzHeight(int maxDbzHeight) {
        this.maxDbzHeight = maxDbzHeight;
    }

    /**
     * Severe hail is possible.
     */
    public boolean hasPrimaryAlert() {
        return severeHailProbability > 0;
    }

    /**
     * Hail is possible.
     */
    public boolean hasSecondaryAlert() {
        return hailProbability > 0;
    }

    /**
     * The storm as seen from the location: distance and direction, movement, arrival and, when
     * asked for, hail. The arrival counts from the scan time when one is given.
     */
    public String toHtml(Place location, Time timestamp, boolean withHail) {
        StringBuilder sb = new StringBuilder();
        // The distance is converted from meters and rounded to whole miles.
        sb.append("<b>").append(Math.round(DistanceUtils.toMiles(location.distanceTo(this))))
                .append(" miles ").append(location.formatBearing(this)).append("</b>");

        // A new storm shows no movement or arrival lines. For any other storm, those lines need
        // both speed and bearing to differ from Long.MAX_VALUE.
        if (isNew) {
            sb.append("<br>New Storm");
        } else if (bearing != Long.MAX_VALUE && speed != Long.MAX_VALUE) {
            sb.append("<br>Moving ").append(DistanceUtils.formatBearing(bearing)).append(" at ")
                    .append(Math.round(speed)).append(" mph");

            // The result is read as hours. Below Integer.MAX_VALUE it is an arrival time, exactly
            // Integer.MAX_VALUE means moving away, and anything above means not approaching.
            double hours = estimateTime(location, ETA_TOLERANCE);
            if (hours < Integer.MAX_VALUE) {
                long minutes = Math.round(hours * 60D);
                // Subtracts the whole minutes since the scan. For example, 0.5 h is 30 min, and a
                // scan 12.5 min old removes 12, leaving 18. max then clamps a passed arrival to 0.
                if (timestamp != null)
                    minutes -= (System.currentTimeMillis() - timestamp.toMillis(false)) / 60000L;
                sb.append("<br>ETA: ").append(Math.max(0L, minutes)).append(" min");
            } else if (hours == Integer.MAX_VALUE) {
                sb.append("<br>Moving Away");
            } else {
                sb.append("<br>Not Approaching");
            }
        }

        // The hail line needs withHail and a hail probability above zero. The severe and size
        // parts appear only inside it.
        if (withHail && hailProbability > 0) {
            sb.append("<br>Hail: ").append(hailProbability).append("%");
            if (severeHailProbability > 0)
                sb.append(", Severe: ").append(severeHailProbability).append("%");
            // "&lt;" is the HTML escape for "<", so an approximate size reads as less than the
            // value, for example "<1.25 in".
            if (maxHailSize > 0)
                sb.append(", Size: ").append(hailSizeApproximate ? "&lt;" : "")
                        .append(String.format(Locale.US, "%.2f", maxHailSize)).append(" in");
        }
        return sb.toString();
    }
}
