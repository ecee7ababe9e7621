/*
 * Extends Place with a speed and a bearing, where Long.MAX_VALUE means unknown. The helpers return
 * that same value when nothing is known. averageBearing takes a vector mean of known bearings, and
 * averageSpeed takes an arithmetic mean of known speeds. estimateTime gives distance in miles
 * divided by speed when the bearing points at the target within a tolerance.
 */
package com.solnelia.reuse.b;

import com.google.android.gms.maps.model.LatLng;
import com.solnelia.reuse.util.DeviceUtils;
import com.solnelia.reuse.util.DistanceUtils;

import java.util.Collection;
import java.util.Iterator;

public class Reading extends Place
{

	protected final double speed;

	protected final double bearing;

	public Reading(final String name, final double lat, final double lng,
			final double speed, final double bearingReading)
	{
		super(name, lat, lng);
		this.speed = speed;
		bearing = bearingReading;
	}

	public Reading(final String name, final LatLng position,
			final double speed, final double bearingReading)
	{
		this(name, position.latitude, position.longitude, speed, bearingReading);
	}

	public static double averageBearing(final Collection readings)
	{
		// An empty collection returns Long.MAX_VALUE, as does one in which every bearing is
		// unknown.
		double result = Long.MAX_VALUE;
		if (!readings.isEmpty()) {
			double xSum = 0D;
			double ySum = 0D;
			int count = 0;
			for (final Iterator i = readings.iterator(); i.hasNext();) {
				final Reading reading = (Reading) i.next();
				final double bearingReading = reading.getBearing();
				if (bearingReading != Long.MAX_VALUE) {
					final double radBearingReading =
						Math.toRadians(bearingReading);
					// Bearings are averaged as unit vectors, so they wrap correctly. Example: 350
					// and 10 give sine sum 0 and cosine sum about 1.97, so atan2 yields 0, not the
					// 180 a plain mean would give.
					xSum += Math.sin(radBearingReading);
					ySum += Math.cos(radBearingReading);
					count++;
				}
			}
			if (count == 0) {
				return Long.MAX_VALUE;
			}
			final double xbar = xSum / count;
			final double ybar = ySum / count;
			result = Math.atan2(xbar, ybar) * (180D / Math.PI);
			if (result < 0) {
				result = 360 + result;
			}
		}
		return result;
	}

	public static double averageSpeed(final Collection readings)
	{
		double result = Long.MAX_VALUE;
		if (!readings.isEmpty()) {
			double total = 0D;
			int count = 0;
			for (final Iterator i = readings.iterator(); i.hasNext();) {
				final Reading reading = (Reading) i.next();
				final double speedReading = reading.getSpeed();
				// Unknown speeds are skipped rather than counted, so they do not drag the mean
				// down.
				if (speedReading != Long.MAX_VALUE) {
					total += speedReading;
					count++;
				}
			}
			if (count == 0) {
				return Long.MAX_VALUE;
			}
			result = total / count;
		}
		return result;
	}

	public double getSpeed()
	{
		return speed;
	}

	public double estimateTime(
			final double lat, final double lng, final double tolerance)
	{
		double result = Long.MAX_VALUE;
		// Returns Long.MAX_VALUE if either bearing or speed is unknown. It also returns
		// Long.MAX_VALUE when the heading is off by more than the tolerance but under 90 degrees.
		if (bearing != Long.MAX_VALUE && speed != Long.MAX_VALUE) {
			final double targetBearing = bearingTo(lat, lng);
			if (DeviceUtils
					.angleDifference(bearing, targetBearing) <= tolerance) {
				// Distance in miles divided by speed. A speed of zero gives Infinity, or NaN when
				// the target is at zero distance.
				result =
					(DistanceUtils
						.toMiles(distanceMeters(lat, lng))) / speed;
			} else if (DeviceUtils.angleDifference(bearing, targetBearing) 
					>= 90D) {
				// Heading 90 degrees or more away from the target returns Integer.MAX_VALUE,
				// smaller than the unknown marker. A tolerance of 90 or more lets the first branch
				// win instead.
				result = Integer.MAX_VALUE;
			}
		}
		return result;
	}

	public double estimateTime(final LatLng target, final double tolerance)
	{
		return estimateTime(target.latitude, target.longitude, tolerance);
	}

	public double estimateTime(
			final Place place, final double tolerance)
	{
		return estimateTime(place.getPosition(), tolerance);
	}

	public double getBearing()
	{
		return bearing;
	}

	public String getBearingText()
	{
		// Compares bit patterns with the double form of Long.MAX_VALUE, returning null for an
		// unknown bearing instead of formatting the marker value.
		return Double.doubleToLongBits(bearing)
			== Double.doubleToLongBits(Long.MAX_VALUE)
			? null
			: DistanceUtils.formatBearing(bearing);
	}

}
