package com.solnelia.reuse.hardware.sensor;

/**
 * Lets the user choose how the location is found.
 */
public interface LocationController
{
	public void changeLocation();
}
