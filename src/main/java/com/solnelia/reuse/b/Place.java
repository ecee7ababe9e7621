/*
 * Represents a geographic point with an optional name and an Address found by reverse geocoding.
 * Distances are central angles from GeoMath, computed in radians and turned into meters by
 * Earth.units. Bearings come from GeoMath.initialBearing, are converted to degrees and are shifted
 * into 0..360. equals and hashCode use only the position, so the name and nearest address never
 * affect equality.
 */
package com.solnelia.reuse.b;

import android.location.Address;
import android.location.Location;

import com.geocoding.client.LocationSearcher;
import com.google.android.gms.maps.model.LatLng;
import com.solnelia.reuse.b.a.Earth;
import com.solnelia.reuse.b.a.GeoMath;
import com.solnelia.reuse.util.DistanceUtils;

import java.io.IOException;
import java.util.List;

public class Place
{
	protected final LatLng position;

	protected String name;

	protected Address nearest;

	public Place(final double lat, final double lng)
	{
		// A place built from coordinates alone gets an empty name rather than null.
		this("", lat, lng);
	}

	public Place(final Location l)
	{
		this(l.getLatitude(), l.getLongitude());
	}

	public Place(
			final String name, final double lat, final double lng)
	{
		this.name = name;
		position = new LatLng(lat, lng);
	}

	public double distanceTo(final LatLng latlng)
	{
		return distanceMeters(latlng.latitude, latlng.longitude);
	}

	public double distanceTo(final Place place)
	{
		return distanceTo(place.getPosition());
	}

	public LatLng destinationPoint(
			final double meters, final double bearing)
	{
		// Degrees and meters are converted to radians before the call, and the resulting point is
		// returned as GeoMath produces it.
		return GeoMath.destination(
				Math.toRadians(getLatitude()),
				Math.toRadians(getLongitude()),
				Earth.units.metersToRadians(meters),
				Math.toRadians(bearing));
	}

	public boolean lookup(final LocationSearcher geocoder)
	{
		if (geocoder != null) {
			try {
				// Queries with the text "lat,lng" and asks for at most one result, which becomes
				// nearest.
				final List addresses = geocoder.search(getLatitude() + "," + getLongitude(), 1);
				if (addresses != null && !addresses.isEmpty()) {
					nearest = (Address) addresses.get(0);
					return true;
				}
			} catch (final IOException e) {
				// On failure the stack trace is printed and false is returned. Any earlier nearest
				// address is kept.
				e.printStackTrace();
			}
		}
		return false;
	}

	public double distanceMeters(final double lat, final double lng)
	{
		return Earth.units.radiansToMeters(
				GeoMath.centralAngle(
						Math.toRadians(getLatitude()),
						Math.toRadians(getLongitude()),
						Math.toRadians(lat),
						Math.toRadians(lng)));
	}

	public double bearingTo(final LatLng latlng)
	{
		return bearingTo(latlng.latitude, latlng.longitude);
	}

	public double bearingTo(final Place place)
	{
		return bearingTo(place.getPosition());
	}

	public double bearingTo(final double lat, final double lng)
	{
		final double fromLat = Math.toRadians(getLatitude());
		final double fromLng = Math.toRadians(getLongitude());
		final double toLat = Math.toRadians(lat);
		final double toLng = Math.toRadians(lng);
		final double result = Math.toDegrees(
				GeoMath.initialBearing(fromLat, fromLng, toLat, toLng));
		// Maps a result in -180..0 into the upper half of the circle. Example: -90 becomes 270, so
		// bearings always read clockwise from north.
		return result < 0D ? 360D + result : result;
	}

	public String formatBearing(final LatLng latlng)
	{
		return formatBearing(latlng.latitude, latlng.longitude);
	}

	public String formatBearing(final Place place)
	{
		return formatBearing(place.getPosition());
	}

	public String formatBearing(final double lat, final double lng)
	{
		return DistanceUtils.formatBearing(bearingTo(lat, lng));
	}

	public Address getNearest()
	{
		return nearest;
	}

	public String getName()
	{
		return name;
	}

	@Override
	public boolean equals(final Object obj)
	{
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Comparing exact classes means a Reading never equals a plain Place at the same position,
		// even though both share this method.
		if (getClass() != obj.getClass())
			return false;
		final Place other = (Place) obj;
		if (position == null) {
			if (other.position != null)
				return false;
		} else if (!position.equals(other.position))
			return false;
		return true;
	}

	public double getLatitude()
	{
		return position.latitude;
	}

	public double getLongitude()
	{
		return position.longitude;
	}

	public LatLng getPosition()
	{
		return position;
	}

	@Override
	public int hashCode()
	{
		final int prime = 31;
		int result = 1;
		// Hashes only position, matching equals, so equal places land in the same hash bucket.
		result = prime * result + ((position == null) ? 0 : position.hashCode());
		return result;
	}

	public String formatPosition()
	{
		return DistanceUtils.formatPosition(getLatitude(), getLongitude());
	}

	@Override
	public String toString()
	{
		return name + ": " + getLatitude() + ", " + getLongitude();
	}

}
