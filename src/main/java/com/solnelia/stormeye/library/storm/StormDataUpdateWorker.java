/*
 * Runs the worker thread that feeds on the owning StormDataWorker's request queue. For each query
 * it marks the owner busy, posts the query to its listener, fetches the radar status, and resolves
 * the place's address when asked. It then blocks until the listener has handled the result before
 * it clears the busy flag and takes the next query.
 */
package com.solnelia.stormeye.library.storm;

import android.util.Log;

import com.geocoding.client.LocationSearcher;
import com.solnelia.reuse.b.Place;
import com.solnelia.stormeye.library.request.RadarQuery;
import com.solnelia.stormeye.library.request.RadarStatus;

import java.util.Locale;

final class StormDataUpdateWorker extends Thread {

    /**
     * Uses a US locale with reverse lookup turned on, so a Place with coordinates can be turned
     * into an address.
     */
    private final LocationSearcher searcher;
    final StormDataWorker owner;

    StormDataUpdateWorker(StormDataWorker stormDataWorker) {
        searcher = new LocationSearcher(Locale.US);

        owner = stormDataWorker;
        searcher.setReverseLookup(true);
    }

    @Override
    public void run() {

        RadarQuery query;

        // The loop never ends; an interrupt while waiting only skips one pass, and the thread
        // keeps taking queries.
        while ( true ) {

            try {
                query = (RadarQuery) owner.requests.take();
            } catch (InterruptedException e) {
                Log.i("StormDataUpdateWorker", "take() interrupted");
                query = null;
            }

            if (query != null) {
                // Set before the fetch and cleared only after the result is handled, so
                // refreshLast sees the worker as busy for the whole cycle.
                owner.busy = true;
                StormDataListener listener = query.getListener();
                // Posted before the fetch, so the listener sees which query is under way before
                // its result comes in.
                owner.postStormData(listener, query);
                RadarStatus radarStatus = owner.fetchData(query);
                // The place lookup runs only when the query asks for the address and the status has
                // location info.
                if (query.isCalculateAddress() && radarStatus != null) {
                    Place place = radarStatus.getLocationInfo();
                    if (place != null) {
                        place.lookup(searcher);
                    }
                }
                // Blocks this thread until the listener's handler has run onUpdateResult, so
                // results never overlap and arrive in queue order.
                owner.postResultAndWait(listener, radarStatus);
                owner.busy = false;
            }
        }
    }
}
