/*
 * A TextView whose showStatus sets the text and then the colours, picked from two parallel arrays
 * by level.
 */
package com.solnelia.reuse.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

/**
 * A line of status text whose colour tells its level: 0 plain, 1 error, 2 warning.
 */
public class StatusBar extends TextView {
	/**
	 * Both arrays are indexed by level, so only 0, 1 and 2 are valid. Any other level throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private static final int[] BACKGROUNDS = {0xFF333333, 0xFFB00020, 0xFFFFC107};
	private static final int[] TEXT_COLORS = {Color.WHITE, Color.WHITE, Color.BLACK};

	/**
	 * This two-argument constructor is the one that layout inflation calls.
	 */
	public StatusBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setGravity(Gravity.CENTER);
	}

	/**
	 * Shows the text in the level's colours and makes the bar visible.
	 */
	public void showStatus(String text, int level) {
		setText(text);
		setBackgroundColor(BACKGROUNDS[level]);
		setTextColor(TEXT_COLORS[level]);
		setVisibility(VISIBLE);
	}
}
