/*
 * Decides when to queue a new storm data query and which radar site it should use, based on the
 * last query made. createUpdate compares a new location with the last query's location and finds
 * the closest site. It keeps a user-chosen site only while the closest station is unchanged, then
 * hands the query to a StormDataWorker. A DelayedTrigger calls refreshCurrent, which re-runs the
 * last query only when the worker is idle and its queue is empty. The public query methods are
 * synchronized, so lastQuery and lastStationId change together.
 */
package com.solnelia.stormeye.library.storm;

import android.location.Location;
import android.os.Handler;

import com.solnelia.reuse.a.b.Callback;
import com.solnelia.reuse.a.b.DelayedTrigger;
import com.solnelia.reuse.util.DistanceUtils;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.radar.RadarProduct;
import com.solnelia.stormeye.library.radar.WeatherSource;
import com.solnelia.stormeye.library.request.RadarQuery;

import java.util.List;

public class StormDataUpdater {

    protected final StormDataListener listener;
    protected final List radarSites;
    /**
     * Minimum movement, passed to DistanceUtils.hasMoved, below which an unforced update is
     * skipped.
     */
    protected final float distanceThreshold;
    protected final DelayedTrigger refreshTimer;
    protected final StormDataWorker dataWorker;
    protected RadarQuery lastQuery;
    /**
     * Name of the closest station from the last query that was built; it is compared without
     * regard to case.
     */
    protected String lastStationId;

    public StormDataUpdater(StormDataListener stormDataListener, List sites, long refreshIntervalMillis, float minimumDistanceMeters, String cacheDirectoryPath, WeatherSource dataSource) {
        lastQuery = null;
        lastStationId = null;
        listener = stormDataListener;
        radarSites = sites;
        distanceThreshold = minimumDistanceMeters;
        // The Handler is created on the constructing thread, so refreshCurrent runs on that thread
        // when the timer fires.
        refreshTimer = new DelayedTrigger(createTimerCallback(), new Handler(), refreshIntervalMillis);
        dataWorker = new StormDataWorker(cacheDirectoryPath, dataSource);
    }

    protected Callback createTimerCallback() {
        return new Callback() {
            @Override
            public void run() {
                refreshCurrent();
            }
        };
    }

    /**
     * Returns null when newLocation is null, or when it moved less than distanceThreshold and
     * forceUpdate is false. In that case nothing is queued and lastQuery is unchanged.
     */
    public synchronized RadarQuery createUpdate(Location newLocation, RadarSite selectedSite, boolean withFrames, RadarProduct product, boolean forceUpdate, boolean checkForDownRadar, boolean calculateAddress) {
        RadarQuery radarQuery = null;
        Location oldLocation = lastQuery != null ? lastQuery.getLocation() : null;
        if (newLocation != null && (forceUpdate || DistanceUtils.hasMoved(newLocation, oldLocation, distanceThreshold))) {
            // Closest site to the new location, searched with the 286.0 limit; this may be null
            // when no site qualifies, and a null result leaves the station counted as unchanged.
            RadarSite closestSite = RadarSite.findClosest(radarSites, newLocation, 286.0D);
            // the user's chosen site is kept only while the closest station has not changed
            boolean closeLocation = lastStationId == null || closestSite == null || closestSite.getName().equalsIgnoreCase(lastStationId);
            // Example: the first call has a null lastStationId, so a chosen site is kept and
            // stationChanged is false. If the last station was "A" and the closest is now "B", the
            // chosen site is replaced by "B" and the query is marked as a station change.
            if (selectedSite == null || !closeLocation) {
                selectedSite = closestSite;
            }
            radarQuery = new RadarQuery(
                    listener, newLocation, selectedSite, withFrames, product, !closeLocation, checkForDownRadar, calculateAddress
            );
            // Updated on every query that is built, including when the selected site differs from
            // the closest one.
            lastStationId = closestSite == null ? null : closestSite.getName();
        }
        if (radarQuery != null) {
            // Queued before lastQuery is set, and only for a query that was built; the next
            // distance check measures from this query's location.
            dataWorker.enqueue(radarQuery);
            lastQuery = radarQuery;
        }
        return radarQuery;
    }

    public synchronized boolean refreshLast(boolean checkForDownRadar, boolean calculateAddress) {
        boolean refreshed = false;
        // Skips the refresh while a fetch is running or queries are waiting, so timer ticks do not
        // pile up repeated requests.
        if (lastQuery != null && !dataWorker.isBusy() && dataWorker.isQueueEmpty()) {
            // forceUpdate is true, so the distance check is skipped, and the last query's site is
            // passed as the selected site.
            createUpdate(
                    lastQuery.getLocation(), lastQuery.getSite(), lastQuery.isWithFrames(), lastQuery.getProduct(), true, checkForDownRadar, calculateAddress
            );
            refreshed = true;
        }
        return refreshed;
    }

    public void start() {
        // Starts the worker thread if it is not already running, then triggers the refresh timer.
        dataWorker.start();
        refreshTimer.trigger();
    }

    public void pause() {
        refreshTimer.suppress();
    }

    /**
     * Reuses the last query's down-radar and address flags. The nested synchronized call is allowed
     * because the monitor is reentrant.
     */
    public synchronized boolean refreshCurrent() {
        boolean refreshed = false;
        if (lastQuery != null) {
            refreshed = refreshLast(
                    lastQuery.isCheckForDownRadar(), lastQuery.isCalculateAddress()
            );
        }
        return refreshed;
    }
}
