/*
 * Static conversions from meters and knots, text forms of bearings and coordinates, and a check
 * for movement. It also builds a state-name map that callers pass to formatHtml to shorten
 * geocoded addresses. getLocationMap builds a fresh map on every call.
 */
package com.solnelia.reuse.util;

import android.location.Address;
import android.location.Location;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Distance conversions and the texts that show distances, bearings and places.
 */
public final class DistanceUtils {
	/**
	 * The directions run clockwise from north in 45-degree steps, matching the index that
	 * formatBearing computes.
	 */
	private static final String[] DIRECTIONS = {"N", "NE", "E", "SE", "S", "SW", "W", "NW"};

	/**
	 * Entries alternate full name, then code. The array must keep an even length because
	 * getLocationMap reads it in pairs.
	 */
	private static final String[] STATES = {
		"Alabama", "AL", "Alaska", "AK", "Arizona", "AZ", "Arkansas", "AR", "California", "CA",
		"Colorado", "CO", "Connecticut", "CT", "Delaware", "DE", "District of Columbia", "DC",
		"Florida", "FL", "Georgia", "GA", "Hawaii", "HI", "Idaho", "ID", "Illinois", "IL",
		"Indiana", "IN", "Iowa", "IA", "Kansas", "KS", "Kentucky", "KY", "Louisiana", "LA",
		"Maine", "ME", "Maryland", "MD", "Massachusetts", "MA", "Michigan", "MI", "Minnesota", "MN",
		"Mississippi", "MS", "Missouri", "MO", "Montana", "MT", "Nebraska", "NE", "Nevada", "NV",
		"New Hampshire", "NH", "New Jersey", "NJ", "New Mexico", "NM", "New York", "NY",
		"North Carolina", "NC", "North Dakota", "ND", "Ohio", "OH", "Oklahoma", "OK", "Oregon", "OR",
		"Pennsylvania", "PA", "Rhode Island", "RI", "South Carolina", "SC", "South Dakota", "SD",
		"Tennessee", "TN", "Texas", "TX", "Utah", "UT", "Vermont", "VT", "Virginia", "VA",
		"Washington", "WA", "West Virginia", "WV", "Wisconsin", "WI", "Wyoming", "WY",
		"Puerto Rico", "PR", "Guam", "GU"};

	private DistanceUtils() {
	}

	public static double toMiles(double meters) {
		// There are 1609.344 meters in a statute mile.
		return meters / 1609.344D;
	}

	/**
	 * Knots to miles per hour.
	 */
	public static double convertKnots(double knots) {
		return knots * 1.150779D;
	}

	/**
	 * The nearest of the eight compass points, e.g. 100 gives "E" and 250 "W".
	 */
	public static String formatBearing(double bearing) {
		// Folds negative bearings into [0, 360). For example, -10 becomes 350, which rounds to
		// index 8 and wraps through the modulo to "N".
		double normalized = ((bearing % 360D) + 360D) % 360D;
		return DIRECTIONS[(int) Math.round(normalized / 45D) % DIRECTIONS.length];
	}

	public static String formatPosition(double latitude, double longitude) {
		// Locale.US keeps the decimal point a period on any device locale. Five decimals are about
		// one meter.
		return String.format(Locale.US, "%.5f, %.5f", latitude, longitude);
	}

	/**
	 * True with no previous location, or when the new one is at least the given meters away.
	 */
	public static boolean hasMoved(Location location, Location previous, float meters) {
		// distanceTo works in meters. With previous null, the first location always counts as
		// moved.
		return previous == null || location.distanceTo(previous) >= meters;
	}

	/**
	 * Full state names to their postal codes, which shorten a geocoder's address.
	 */
	public static Map getLocationMap() {
		Map map = new HashMap(STATES.length);
		for (int i = 0; i < STATES.length; i += 2)
			map.put(STATES[i], STATES[i + 1]);
		return map;
	}

	/**
	 * The place as "City, ST", or null without an address. The label line comes first when asked
	 * for.
	 */
	public static String formatHtml(Address address, Map locationMap, boolean withLabel) {
		if (address == null)
			return null;
		StringBuilder sb = new StringBuilder();
		if (withLabel)
			sb.append("Nearest Place:<br>");
		String locality = address.getLocality();
		String area = address.getAdminArea();
		// With a null map, or an area missing from the map, the geocoder's full name is kept.
		if (area != null && locationMap != null && locationMap.containsKey(area))
			area = (String) locationMap.get(area);
		// For example, "Wichita" with "Kansas" gives "Wichita, KS". With no locality the result is
		// just "KS", and with neither it is empty or only the label.
		if (locality != null)
			sb.append(locality).append(area != null ? ", " : "");
		if (area != null)
			sb.append(area);
		return sb.toString();
	}
}
