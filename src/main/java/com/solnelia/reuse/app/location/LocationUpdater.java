/*
 * Finds the current location and passes each one to the LocationUpdateListener, first as a fix
 * mode and then as the location. In automatic mode, one shared LocationListener receives updates
 * from every enabled provider. In manual mode, a place found through LocationDialogs becomes a
 * fixed Location. The dialog callback switches modes by calling stop, setting mode and then
 * calling start, so firstFix is reset for the new source. The preferences hold the mode, the
 * manual coordinates and the history, and a mode read by loadPreferences takes effect only at the
 * next start.
 */
package com.solnelia.reuse.app.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

import com.geocoding.client.LocationSearcher;
import com.solnelia.reuse.a.PreferenceStorable;
import com.solnelia.reuse.a.a.LocationUpdateListener;
import com.solnelia.reuse.hardware.sensor.LocationController;
import com.solnelia.reuse.hardware.sensor.LocationMode;
import com.solnelia.reuse.util.DialogUtils;
import com.solnelia.reuse.util.HistoryStore;
import com.solnelia.reuse.view.LocationCallback;
import com.solnelia.reuse.view.LocationDialogs;

import java.util.List;
import java.util.Locale;

/**
 * Finds the current location, automatically from the device's providers or manually from a
 * place the user names, and reports it to the listener. The mode, the manual place and the names
 * searched are kept in the preferences.
 */
public class LocationUpdater implements LocationController, PreferenceStorable
{
	private final Context context;
	private final LocationUpdateListener listener;
	private final float minDistanceMeters;
	private final LocationManager locationManager;
	private final LocationSearcher searcher;
	/**
	 * Holds up to 10 searched place names. The manual dialog receives this same store as its
	 * history.
	 */
	private final HistoryStore history = new HistoryStore(10);

	private LocationMode mode = LocationMode.AUTOMATIC;
	private Location manualLocation;
	/**
	 * started lets setEnabled ignore repeated calls. firstFix marks the next report as the first
	 * one since start.
	 */
	private boolean started = false;
	private boolean firstFix = true;

	/**
	 * start registers this listener with every enabled provider, and stop removes it from all of
	 * them in one call.
	 */
	private final LocationListener providerListener = new LocationListener()
	{
		@Override
		public void onLocationChanged(Location location)
		{
			report(location, LocationMode.AUTOMATIC);
		}

		// The updater acts on locations only; before API 30 these three must still be implemented.
		@Override
		public void onStatusChanged(String provider, int status, Bundle extras)
		{
		}

		@Override
		public void onProviderEnabled(String provider)
		{
		}

		@Override
		public void onProviderDisabled(String provider)
		{
		}
	};

	private final LocationCallback dialogCallback = new LocationCallback()
	{
		@Override
		public void onDismissed()
		{
		}

		@Override
		public void onMethodChosen(LocationMode method)
		{
			// Calling stop before changing mode clears the provider registrations, so start begins
			// from none and resets firstFix.
			if (method == LocationMode.AUTOMATIC) {
				stop();
				mode = LocationMode.AUTOMATIC;
				start();
			} else {
				// Choosing manual does not change mode yet. The dialog's search results come back
				// to onLocationsFound on this same callback.
				LocationDialogs.showManualDialog(context, searcher, this, history);
			}
		}

		@Override
		public void onLocationsFound(List locations)
		{
			// null is a cancelled dialog, which changes nothing.
			if (locations == null) {
				return;
			}
			if (locations.isEmpty()) {
				DialogUtils.showMessage(context, "Location Not Found");
				return;
			}
			// Only the first match is used, and its first address line becomes the newest history
			// entry.
			final Address address = (Address) locations.get(0);
			final Location location = new Location("manual");
			location.setLatitude(address.getLatitude());
			location.setLongitude(address.getLongitude());
			history.remember(address.getAddressLine(0));

			// Stopping first drops the provider updates, so automatic fixes cannot overwrite the
			// manual place after the switch.
			stop();
			mode = LocationMode.MANUAL;
			manualLocation = location;
			start();
		}
	};

	public LocationUpdater(final Context context, final LocationUpdateListener listener,
			final float minDistanceMeters)
	{
		this.context = context;
		this.listener = listener;
		this.minDistanceMeters = minDistanceMeters;
		locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		// Place searches use the device's default locale as it was at construction.
		searcher = new LocationSearcher(Locale.getDefault());
	}

	/**
	 * Reports a fix, then the location; only the first location after a start is a first fix.
	 */
	private void report(final Location location, final LocationMode fix)
	{
		// The flag is captured and then cleared before calling out, so only one report per start
		// carries first as true.
		final boolean first = firstFix;
		firstFix = false;
		listener.onFix(fix);
		listener.onLocationUpdate(location, fix, first);
	}

	/**
	 * Automatic mode listens to every enabled provider and reports the latest known location at
	 * once; manual mode reports the chosen place. Either way the next location is a first fix.
	 */
	public void start()
	{
		started = true;
		firstFix = true;
		if (mode == LocationMode.MANUAL) {
			if (manualLocation != null) {
				report(manualLocation, LocationMode.MANUAL);
			}
			return;
		}
		// onFix is sent before any location, even when no provider has a last known location.
		listener.onFix(LocationMode.AUTOMATIC);
		Location latest = null;
		// getProviders(true) lists only enabled providers. When none are enabled, nothing is
		// registered and nothing is reported until the next start.
		for (final String provider : locationManager.getProviders(true)) {
			// A minimum time of 0 lets updates arrive as often as the provider gives them, limited
			// only by minDistanceMeters.
			locationManager.requestLocationUpdates(provider, 0L, minDistanceMeters, providerListener);
			final Location known = locationManager.getLastKnownLocation(provider);
			// Keeps the newest last known location by fix time. For example, a network fix from 5
			// minutes ago beats a GPS fix from an hour ago.
			if (known != null && (latest == null || known.getTime() > latest.getTime())) {
				latest = known;
			}
		}
		if (latest != null) {
			report(latest, LocationMode.AUTOMATIC);
		}
	}

	public void stop()
	{
		started = false;
		// This is also called on the way into manual mode, where it may have nothing to remove.
		locationManager.removeUpdates(providerListener);
	}

	public void setEnabled(final boolean enable)
	{
		// Repeated calls with the same value do nothing.
		if (enable && !started) {
			start();
		} else if (!enable && started) {
			stop();
		}
	}

	@Override
	public void changeLocation()
	{
		LocationDialogs.showMethodChooser(context, dialogCallback, mode);
	}

	@Override
	public boolean handlesKey(final String key)
	{
		return false;
	}

	@Override
	public void savePreferences(final SharedPreferences.Editor editor)
	{
		// The mode is stored by enum name so loadPreferences can use valueOf, which throws on a
		// saved name that is not a constant.
		editor.putString("locationMode", mode.name());
		if (manualLocation != null) {
			// Written as "lat,lng", for example "37.5,-97.25". A double's text never contains a
			// comma, so loadPreferences splits it back into exactly two parts.
			editor.putString("manualLocation",
					manualLocation.getLatitude() + "," + manualLocation.getLongitude());
		}
		history.save(editor, "locationHistory");
	}

	@Override
	public void loadPreferences(final SharedPreferences prefs)
	{
		mode = LocationMode.valueOf(prefs.getString("locationMode", LocationMode.AUTOMATIC.name()));
		// Without a saved place, manualLocation keeps its current value, which may be null. Manual
		// mode then reports nothing at start.
		final String saved = prefs.getString("manualLocation", null);
		if (saved != null) {
			final String[] coordinates = saved.split(",");
			manualLocation = new Location("manual");
			manualLocation.setLatitude(Double.parseDouble(coordinates[0]));
			manualLocation.setLongitude(Double.parseDouble(coordinates[1]));
		}
		// Replaces the current history entries with the saved ones.
		history.load(prefs, "locationHistory");
	}

	@Override
	public void onPreferenceChanged(final SharedPreferences prefs, final String key)
	{
		// No dynamic preferences.
	}
}
