/*
 * Static queries about the running device and app: SDK level checks, the app's version name, a
 * bearing difference and a short toast.
 */
package com.solnelia.reuse.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

/**
 * Facts about the device and the installed app.
 */
public final class DeviceUtils {
	private DeviceUtils() {
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * Honeycomb and later have an action bar.
	 */
	public static boolean isNewApi() {
		return getSdkVersion() >= Build.VERSION_CODES.HONEYCOMB;
	}

	public static boolean isLegacyDevice() {
		return !isNewApi();
	}

	/**
	 * The smaller angle between two bearings in degrees, from 0 to 180.
	 */
	public static double angleDifference(double first, double second) {
		// abs and then modulo 360 give a value in [0, 360), and anything over 180 folds back. For
		// example, 350 and 10 give 340, which becomes 20.
		double difference = Math.abs(first - second) % 360D;
		return difference > 180D ? 360D - difference : difference;
	}

	/**
	 * The app's versionName, or null when it can't be read.
	 */
	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager()
					.getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// The package asked for is the app's own, so this case arises only when the package
			// manager cannot find it.
			return null;
		}
	}

	public static void showNotice(Context context, String notice) {
		Toast.makeText(context, notice, Toast.LENGTH_SHORT).show();
	}
}
