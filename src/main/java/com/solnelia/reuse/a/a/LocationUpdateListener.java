package com.solnelia.reuse.a.a;

import android.location.Location;

import com.solnelia.reuse.hardware.sensor.LocationMode;

/**
 * A listener interface for receiving location updates.
 *
 */
public interface LocationUpdateListener
{
	/**
	 * Called when the location is updated.
	 * @param location the new location
	 * @param mode how this position was found
	 * @param firstFix whether this is the first fix
	 */
	public void onLocationUpdate(
			final Location location, final LocationMode mode, boolean firstFix);

	/**
	 * Called with a new fix.
	 * @param mode how the fix is found
	 */
	public void onFix(final LocationMode mode);
}
