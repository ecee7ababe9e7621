/*
 * Rotates a whole bitmap through a Matrix into a new Bitmap.
 */
package com.solnelia.reuse.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * Bitmap transformations.
 */
public final class BitmapUtils {
	private BitmapUtils() {
	}

	/**
	 * A new bitmap holding the source turned clockwise by the given degrees.
	 */
	public static Bitmap rotate(Bitmap bitmap, float degrees) {
		Matrix matrix = new Matrix();
		matrix.postRotate(degrees);
		// filter true smooths the result. For angles that are not multiples of 90, the new bitmap
		// is larger so it can hold the turned corners.
		return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
	}
}
