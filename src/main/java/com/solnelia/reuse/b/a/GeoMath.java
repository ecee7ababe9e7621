/*
 * Gives the central angle (haversine), the initial bearing and the destination point on a sphere.
 * All inputs are radians and only destination returns degrees. Earth.radiansToMeters turns an
 * angle into a distance.
 */
package com.solnelia.reuse.b.a;

import com.google.android.gms.maps.model.LatLng;

/**
 * Great-circle formulas on a sphere. Every angle is in radians.
 */
public final class GeoMath
{
	private GeoMath()
	{
	}

	/**
	 * The point reached from (lat, lng) after the angular distance along the bearing, in degrees.
	 */
	public static LatLng destination(final double lat, final double lng,
			final double angularDistance, final double bearing)
	{
		// For example, lat 0 with bearing 0 gives destLat equal to angularDistance, which is due
		// north along the meridian.
		final double destLat = Math.asin(Math.sin(lat) * Math.cos(angularDistance)
				+ Math.cos(lat) * Math.sin(angularDistance) * Math.cos(bearing));
		// With bearing 0 the first atan2 argument is 0, so the longitude stays at lng.
		final double destLng = lng + Math.atan2(
				Math.sin(bearing) * Math.sin(angularDistance) * Math.cos(lat),
				Math.cos(angularDistance) - Math.sin(lat) * Math.sin(destLat));
		return new LatLng(Math.toDegrees(destLat), Math.toDegrees(destLng));
	}

	/**
	 * The angle between two points seen from the centre (haversine formula).
	 */
	public static double centralAngle(final double lat1, final double lng1,
			final double lat2, final double lng2)
	{
		final double sinLat = Math.sin((lat2 - lat1) / 2D);
		final double sinLng = Math.sin((lng2 - lng1) / 2D);
		final double a = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
		// For example, from (0,0) to (0,pi/2) a is 0.5 and the result is pi/2, a quarter circle.
		// atan2 keeps the result stable as a nears 1.
		return 2D * Math.atan2(Math.sqrt(a), Math.sqrt(1D - a));
	}

	/**
	 * The bearing at the start of the great circle from the first point to the second, from -pi
	 * to pi, clockwise from north.
	 */
	public static double initialBearing(final double lat1, final double lng1,
			final double lat2, final double lng2)
	{
		final double dLng = lng2 - lng1;
		// For example, from (0,0) to (0,0.1) the second argument is 0 and the first is positive,
		// which gives pi/2, due east.
		return Math.atan2(Math.sin(dLng) * Math.cos(lat2),
				Math.cos(lat1) * Math.sin(lat2) - Math.sin(lat1) * Math.cos(lat2) * Math.cos(dLng));
	}
}
