package com.solnelia.reuse.hardware.sensor;

/**
 * How the current location is found: from the device's providers or from a place the user named.
 */
public enum LocationMode
{
	AUTOMATIC,
	MANUAL
}
