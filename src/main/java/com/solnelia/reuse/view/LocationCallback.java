package com.solnelia.reuse.view;

import com.solnelia.reuse.a.a.LocationMethod;

import java.util.List;

/**
 * onLocationsFound gets null when the manual dialog is cancelled, and an empty list when a search
 * fails.
 */
public interface LocationCallback {
	public void onDismissed();
	public void onMethodChosen(LocationMethod locationMethod);
	public void onLocationsFound(List locations);
}
