/*
 * Converts between text and Time for the fixed UTC patterns of the radar data, using a private
 * parse and format pair built on SimpleDateFormat. Every call creates its own formatter, so no
 * formatter is shared between calls or threads. The parsers return null for text of the wrong form
 * instead of throwing.
 */
package com.solnelia.reuse.util;

import android.text.format.Time;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads and writes the times of the radar products and frames, all in UTC.
 */
public final class TimeUtils {
	/**
	 * Matches only the shape of the value. parseDateTime still rejects impossible values.
	 */
	private static final Pattern DATE_TIME = Pattern.compile("\\d{2}:\\d{2}:\\d{2}/\\d{2}:\\d{2}:\\d{2}");

	private TimeUtils() {
	}

	/**
	 * Non-lenient parsing rejects out-of-range fields, such as month 13, instead of rolling them
	 * over. Locale.US keeps the digits and month names fixed.
	 */
	private static SimpleDateFormat utcFormat(String pattern) {
		SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("UTC"));
		format.setLenient(false);
		return format;
	}

	private static Time toTime(long millis) {
		Time time = new Time("UTC");
		time.set(millis);
		return time;
	}

	/**
	 * Null when the text doesn't have the pattern's form.
	 */
	private static Time parse(String pattern, String text) {
		try {
			// DateFormat.parse(String) may stop before the end of the text, so trailing text after
			// a valid value is ignored.
			return toTime(utcFormat(pattern).parse(text).getTime());
		} catch (ParseException e) {
			return null;
		}
	}

	private static String format(String pattern, Time time) {
		return utcFormat(pattern).format(time.toMillis(false));
	}

	/**
	 * The products' DATE/TIME, "MM:dd:yy/HH:mm:ss".
	 */
	public static Time parseDateTime(String text) {
		// SimpleDateFormat places two-digit years within 80 years before and 20 years after the
		// present.
		return parse("MM:dd:yy/HH:mm:ss", text);
	}

	/**
	 * The first DATE/TIME value anywhere in the text, or null.
	 */
	public static Time findDateTime(String text) {
		Matcher m = DATE_TIME.matcher(text);
		// Only the first match is tried. If it fails to parse, the result is null even when a
		// later match would parse.
		return m.find() ? parseDateTime(m.group()) : null;
	}

	public static Time parseNwsTimestamp(String text) {
		return parse("yyyyMMdd_HHmm", text);
	}

	public static String formatNwsTimestamp(Time time) {
		return format("yyyyMMdd_HHmm", time);
	}

	public static Time parseIso(String text) {
		return parse("yyyy-MM-dd'T'HH:mm'Z'", text);
	}

	public static String formatIso(Time time) {
		return format("yyyy-MM-dd'T'HH:mm'Z'", time);
	}

	/**
	 * The IEM frame stamp, "yyyyMMddHHmm".
	 */
	public static Time parseCompact(String text) {
		return parse("yyyyMMddHHmm", text);
	}

	/**
	 * The IEM archive folder of the day, "yyyy/MM/dd".
	 */
	public static String formatArchiveFolder(Time time) {
		return format("yyyy/MM/dd", time);
	}

	public static Time addMillis(Time time, long millis) {
		// Returns a new Time and leaves the argument unchanged. Negative millis move the time
		// backwards.
		return toTime(time.toMillis(false) + millis);
	}

	/**
	 * True when the time is no more than the given milliseconds before now.
	 */
	public static boolean isWithin(Time time, long millis) {
		// A time in the future gives a negative difference, so it always counts as within.
		return System.currentTimeMillis() - time.toMillis(false) <= millis;
	}

	/**
	 * The time of day, e.g. "4:14 PM CST", in the device's zone or in UTC, with the date before it
	 * when asked for.
	 */
	public static String formatLabel(long millis, boolean localZone, boolean withDate) {
		// z prints the zone's short name, such as "CST" in the device zone or "UTC".
		SimpleDateFormat format = new SimpleDateFormat(
				(withDate ? "MMM d, " : "") + "h:mm a z", Locale.US);
		format.setTimeZone(localZone ? TimeZone.getDefault() : TimeZone.getTimeZone("UTC"));
		return format.format(millis);
	}
}
