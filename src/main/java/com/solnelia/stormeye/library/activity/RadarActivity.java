/*
 * Serves as the base activity that builds the shared radar setup in onCreate: a preference cache,
 * a read-only list of radar sites and location map, a radar cache folder, a storm data updater and
 * a location updater. onResume starts location updates, and it starts the storm refresh only if
 * the subclass's isUpdatesEnabled allows it. onPause suppresses the refresh timer, stops location
 * updates, commits preferences and deletes old cached radar files. The activity is its own
 * listener for location, offset and storm data, and the worker thread posts storm callbacks back
 * through the handler this class provides.
 */
package com.solnelia.stormeye.library.activity;

import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.ActionBarActivity;
import android.view.Window;

import com.solnelia.reuse.a.OffsetProvider;
import com.solnelia.reuse.a.PrefsCache;
import com.solnelia.reuse.a.a.LocationUpdateListener;
import com.solnelia.reuse.app.location.LocationUpdater;
import com.solnelia.reuse.util.DeviceUtils;
import com.solnelia.reuse.util.DisplayUtils;
import com.solnelia.reuse.util.DistanceUtils;
import com.solnelia.reuse.util.NetUtils;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.storm.StormDataListener;
import com.solnelia.stormeye.library.storm.StormDataUpdater;
import com.solnelia.stormeye.library.radar.WeatherSource;

import java.io.File;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public abstract class RadarActivity extends ActionBarActivity implements LocationUpdateListener, OffsetProvider, StormDataListener {

    /**
     * Radar subfolder of the app cache; the updater writes into it and onPause deletes old files
     * from it.
     */
    protected String cachePath;
    protected PrefsCache preferences;
    protected List radarSites;
    protected StormDataUpdater radarUpdater;

    protected LocationUpdater locationUpdater;
    protected Map locationMap;

    /**
     * Created in onCreate, so it is bound to the thread running the activity. Storm callbacks are
     * posted through it and run on that thread.
     */
    protected Handler handler;

    @Override
    public Handler getHandler() {
        return handler;
    }

    /**
     * Checked on every onResume; when it returns false, the storm refresh is not started but
     * location updates still start.
     */
    protected abstract boolean isUpdatesEnabled();

    @Override
    protected void onCreate(Bundle bundle) {

        // Window features have to be requested before any content is added, so this request comes
        // before super.onCreate.
        if ( !DeviceUtils.isNewApi()) {
            requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
        }

        super.onCreate(bundle);

        preferences = new PrefsCache(PreferenceManager.getDefaultSharedPreferences(this));

        handler = new Handler();
        // The list is wrapped as read-only because the same list is given to the updater and kept
        // as a field.
        radarSites = Collections.unmodifiableList(RadarSite.loadSites(this));
        locationMap = Collections.unmodifiableMap(DistanceUtils.getLocationMap());
        cachePath = new File(getCacheDir(), "radar").getAbsolutePath();

        // The "iem_radar" setting selects the IEM data source; when it is off, NWS is used.
        WeatherSource weatherSource = NetUtils.isEnabled(
            this, "iem_radar"
        ) ? WeatherSource.IEM : WeatherSource.NWS;
        // Refresh interval is 180000 ms, which is three minutes, and a new query is made only
        // after moving at least 500 metres unless forced.
        radarUpdater = new StormDataUpdater(this, radarSites, 180000L, 500F, cachePath, weatherSource);
        locationUpdater = new LocationUpdater(this, this, 500F);

        DeviceUtils.showNotice(this, "Beta Version");
        NetUtils.warnIfOffline(this, "No Internet Connection");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        System.exit(0);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Only the refresh timer is suppressed here; the worker thread keeps running and can still
        // finish a query that is already queued.
        radarUpdater.pause();
        locationUpdater.stop();

        preferences.commitAll();
        // drop cached radar files older than three hours
        NetUtils.deleteOlderThan(cachePath, 3L, TimeUnit.HOURS);
    }

    @Override
    public void onResume() {

        if (isUpdatesEnabled()) {
            radarUpdater.start();
        }

        locationUpdater.start();
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Shows or hides the progress indicator while storm data is being updated.
     */
    protected void setUpdating(boolean updating) {
        // On older APIs this only has a visible effect because onCreate requested the
        // indeterminate progress window feature.
        setSupportProgressBarIndeterminateVisibility(updating);
    }

    @Override
    public int getOffset() {
        return DisplayUtils.getOffset(this);
    }
}
