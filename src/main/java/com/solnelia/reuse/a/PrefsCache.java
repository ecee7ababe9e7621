/*
 * Ties a set of PreferenceStorable objects to one SharedPreferences. It passes each preference
 * change on to the objects whose handlesKey accepts that key, and writes all of them through one
 * editor commit. The constructor registers the change listener at once, so objects registered
 * later still receive changes. register can also load the current values into the object as it is
 * added.
 */
package com.solnelia.reuse.a;

import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PrefsCache
{
	private final SharedPreferences prefs;
	/**
	 * Kept in a field so the listener stays strongly reachable, since SharedPreferences does not
	 * hold a strong reference to its change listeners.
	 */
	private SharedPreferences.OnSharedPreferenceChangeListener listener;
	final List listeners;

	public PrefsCache(final SharedPreferences prefs)
	{
		this.prefs = prefs;
		listeners = Collections.synchronizedList(new ArrayList());
		registerListener();
	}

	private void registerListener()
	{
		listener = new SharedPreferences.OnSharedPreferenceChangeListener()
		{

			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key)
			{
				// A synchronized list must be locked by hand while it is iterated. Without the
				// lock, a concurrent register could throw ConcurrentModificationException.
				synchronized (listeners) {
					for (final Object item : listeners) {
						final PreferenceStorable storable = (PreferenceStorable) item;
						if (storable.handlesKey(key)) {
							storable.onPreferenceChanged(sharedPreferences, key);
						}
					}
				}
			}

		};
		prefs.registerOnSharedPreferenceChangeListener(listener);
	}

	public void commitAll()
	{
		// Holding the list's lock for the whole save keeps a concurrent register from changing the
		// list mid-iteration, and all saves go out in a single commit.
		synchronized (listeners) {
			final SharedPreferences.Editor editor = prefs.edit();
			for (final Object item : listeners) {
				((PreferenceStorable) item).savePreferences(editor);
			}
			editor.commit();
		}
	}

	public void register(final PreferenceStorable prefstorable, final boolean load)
	{
		if (prefstorable != null) {
			// A null argument is ignored. Registering the same object twice adds it twice, so it
			// is saved twice and told of each change twice.
			listeners.add(prefstorable);
			if (load) {
				prefstorable.loadPreferences(prefs);
			}
		}
	}
}
