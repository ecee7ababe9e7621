/*
 * Sorts storms by the rule for the chosen SortType, measured from one fixed Place. Whenever that
 * rule returns 0, compare falls back to distance from the place. DISTANCE has no case of its own,
 * so it reaches the default and is decided by distance alone.
 */
package com.solnelia.stormeye.library.model;

import com.solnelia.reuse.b.Place;

import java.util.Comparator;

/**
 * Orders storms for the list as seen from a location: soonest arrival, nearest, fastest or most
 * hail first. Ties go to the nearer storm.
 */
public class StormSortComparator implements Comparator<Storm> {
    protected final Place location;
    protected final SortType sortType;

    public StormSortComparator(Place location, SortType sortType) {
        this.location = location;
        this.sortType = sortType;
    }

    @Override
    public int compare(Storm first, Storm second) {
        int result;
        switch (sortType) {
            case ETA:
                // Ascending, so the storm with the smaller estimateTime comes first.
                result = Double.compare(first.estimateTime(location, Storm.ETA_TOLERANCE),
                        second.estimateTime(location, Storm.ETA_TOLERANCE));
                break;
            case SPEED:
                // An unknown speed, Long.MAX_VALUE, goes last.
                result = Double.compare(knownSpeed(second), knownSpeed(first));
                break;
            case HAIL:
                // Arguments are swapped so the higher severe-hail probability comes first; equal
                // values fall through to hail probability and then to maximum hail size, each also
                // highest first.
                result = Long.compare(second.getSevereHailProbability(), first.getSevereHailProbability());
                if (result == 0)
                    result = Integer.compare(second.getHailProbability(), first.getHailProbability());
                if (result == 0)
                    result = Float.compare(second.getMaxHailSize(), first.getMaxHailSize());
                break;
            default:
                result = 0;
        }
        return result != 0 ? result
                : Double.compare(location.distanceTo(first), location.distanceTo(second));
    }

    /**
     * compare passes its arguments reversed, so mapping the Long.MAX_VALUE marker to -1 puts an
     * unknown speed after every speed of zero or more; for example, 60 against unknown compares as
     * 60 against -1.
     */
    private static double knownSpeed(Storm storm) {
        return storm.getSpeed() == Long.MAX_VALUE ? -1D : storm.getSpeed();
    }
}
