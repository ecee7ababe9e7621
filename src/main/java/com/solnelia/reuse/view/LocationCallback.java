/*
 * Receives a dismissal, a chosen location mode, or found locations from location dialogs.
 */
package com.solnelia.reuse.view;

import com.solnelia.reuse.hardware.sensor.LocationMode;

import java.util.List;

public interface LocationCallback {
	public void onDismissed();
	public void onMethodChosen(LocationMode locationMethod);
	public void onLocationsFound(List locations);
}
