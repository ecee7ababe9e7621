/*
 * Keeps a capped list of strings, most recent first, stored in the preferences as one
 * newline-joined string.
 */
package com.solnelia.reuse.util;

import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * The places the user has named, most recent first, without repeats and up to a limit.
 */
public class HistoryStore extends ArrayList<String> {
	private final int limit;

	public HistoryStore(int limit) {
		this.limit = limit;
	}

	public void remember(String entry) {
		// Removing an equal entry first moves a repeat to the front instead of adding a duplicate.
		// Entries past the limit are dropped from the end.
		remove(entry);
		add(0, entry);
		while (size() > limit)
			remove(size() - 1);
	}

	public void save(SharedPreferences.Editor editor, String key) {
		editor.putString(key, TextUtils.join("\n", this));
	}

	public void load(SharedPreferences prefs, String key) {
		clear();
		// Entries must not contain a line break, since load splits on it. An empty saved string
		// loads as no entries.
		String saved = prefs.getString(key, "");
		if (!saved.isEmpty())
			addAll(Arrays.asList(saved.split("\n")));
	}
}
