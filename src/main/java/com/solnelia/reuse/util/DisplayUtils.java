/*
 * Reads the default display's rotation, which the compass uses as a heading offset.
 */
package com.solnelia.reuse.util;

import android.content.Context;
import android.view.WindowManager;

/**
 * Facts about the screen.
 */
public final class DisplayUtils {
	private DisplayUtils() {
	}

	/**
	 * The screen's rotation in degrees, which the compass adds to the sensor's heading.
	 */
	public static int getOffset(Context context) {
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// getRotation returns 0 to 3 for quarter turns, so ROTATION_90, which is 1, gives 90.
		return manager.getDefaultDisplay().getRotation() * 90;
	}
}
