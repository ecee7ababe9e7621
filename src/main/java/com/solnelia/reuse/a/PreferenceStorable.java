/*
 * Objects implement this to write their state into a SharedPreferences editor, read it back, and
 * react to changes of the keys they claim.
 */
package com.solnelia.reuse.a;

import android.content.SharedPreferences;

/**
 * An object that keeps its state in the SharedPreferences through PrefsCache.
 */
public interface PreferenceStorable
{

	/**
	 * @return true when changes of this key go to onPreferenceChanged
	 */
	public boolean handlesKey(String key);

	public void savePreferences(SharedPreferences.Editor editor);

	public void loadPreferences(SharedPreferences prefs);

	public void onPreferenceChanged(SharedPreferences prefs, String key);

}
