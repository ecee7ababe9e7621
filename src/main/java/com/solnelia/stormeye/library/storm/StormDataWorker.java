/*
 * Owns the request queue and the single worker thread that fetches radar data for queued queries.
 * Queries go in through enqueue; the thread takes them, calls fetchData and hands the status back
 * through postStormData and postResultAndWait. Those two post to the listener's Handler, and the
 * second blocks on a shared lock until the listener has run. The busy flag and the queue state
 * tell the updater whether it is idle.
 */
package com.solnelia.stormeye.library.storm;

import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.radar.RadarLoader;
import com.solnelia.stormeye.library.radar.RadarResult;
import com.solnelia.stormeye.library.radar.Trend;
import com.solnelia.stormeye.library.radar.WeatherSource;
import com.solnelia.stormeye.library.request.FetchError;
import com.solnelia.stormeye.library.request.RadarQuery;
import com.solnelia.stormeye.library.request.RadarStatus;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class StormDataWorker {

    /**
     * Monitor used only to wait for, and signal, the end of a posted onUpdateResult call.
     */
    protected final Object lock = new Object();
    protected final String cacheDir;
    /**
     * The queue holds at most 50 queries.
     */
    protected final LinkedBlockingQueue requests;
    protected final StormDataUpdateWorker workerThread;
    protected final WeatherSource dataSource;
    /**
     * Volatile because the worker thread writes it while other threads read it through isBusy.
     */
    protected volatile boolean busy = false;

    public StormDataWorker() {
        // Leaves the cache folder null and uses NWS as the data source.
        this(null);
    }

    public StormDataWorker(String cacheDirectoryPath) {
        this(cacheDirectoryPath, WeatherSource.NWS);
    }

    public StormDataWorker(String cacheDirectoryPath, WeatherSource source) {
        cacheDir = cacheDirectoryPath;
        dataSource = source;
        requests = new LinkedBlockingQueue(50);
        workerThread = new StormDataUpdateWorker(this);
    }

    public void start() {
        // The thread can only be started once, so this check stops a second start from throwing
        // while it is running.
        if (!workerThread.isAlive()) {
            workerThread.start();
        }
    }

    protected void postStormData(final StormDataListener listener, final RadarQuery query) {
        listener.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onStormData(query);
            }
        });
    }

    /**
     * Must not be called on the listener's handler thread, since the posted Runnable could then
     * never run while this thread waits.
     */
    protected void postResultAndWait(final StormDataListener listener, final RadarStatus radarStatus) {
        final AtomicBoolean done = new AtomicBoolean(false);

        listener.getHandler().post(new Runnable() {
            @Override
            public void run() {
                listener.onUpdateResult(radarStatus);
                // done is set before notifyAll, so a waiter that wakes always sees it true.
                done.set(true);
                synchronized (lock) {
                    lock.notifyAll();
                }
            }
        });

        // block until the listener has handled the result on its handler thread
        synchronized (lock) {
            // The loop covers both spurious wakeups and the case where the Runnable finished
            // before wait was reached. An interrupt is printed and waiting goes on.
            while (!done.get()) {
                try {
                    lock.wait();
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void enqueue(RadarQuery query) {
        // When 50 queries are already waiting, offer returns false and this query is not queued.
        requests.offer(query);
    }

    /**
     * Always returns a status, never null. A null site gives NO_NEARBY_RADAR, a DOWN trend gives
     * RADAR_DOWN, and a load exception gives DOWNLOAD_FAILED. Only a load that completes clears
     * failed and leaves the error null.
     */
    protected RadarStatus fetchData(RadarQuery query) {
        RadarResult radarResult = null;
        FetchError fetchError = null;

        boolean failed = true;
        RadarSite radarSite = query.getSite();

        if (radarSite == null) {
            fetchError = FetchError.NO_NEARBY_RADAR;
        } else {
            Trend trend = Trend.UNKNOWN;

            // The trend is checked only when the query asks to check for a down radar. If getTrend
            // fails, the trend stays UNKNOWN and loading goes ahead.
            if (query.isCheckForDownRadar()) {
                try {
                    trend = RadarLoader.getTrend(radarSite);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            if (trend == Trend.DOWN) {
                fetchError = FetchError.RADAR_DOWN;
            } else {
                boolean successful;

                try {
                    radarResult = RadarLoader.loadRadar(radarSite, query.getProduct(),
                            query.isWithFrames(), cacheDir, dataSource);
                    successful = true;
                } catch (Exception e) {
                    e.printStackTrace();
                    successful = false;
                }

                if (!successful) {
                    fetchError = FetchError.DOWNLOAD_FAILED;
                } else {
                    failed = false;
                }
            }
        }

        // Passes the query's station-change flag through, so the listener can tell a site switch
        // from a plain refresh.
        return new RadarStatus(
                radarSite, query.getLocation(), radarResult, failed, fetchError, query.isStationChanged()
        );
    }

    public boolean isBusy() {
        return busy;
    }

    public boolean isQueueEmpty() {
        return requests.isEmpty();
    }
}
