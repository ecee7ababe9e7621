package com.solnelia.reuse.a.a;

/**
 * Two-state accuracy. CompassSensor maps any status below high to INACCURATE.
 */
public enum Accuracy
{
	/**
	 * The sensor reports high accuracy.
	 */
	ACCURATE,

	/**
	 * The sensor currently lacks a reliable, accurate reading.
	 */
	INACCURATE;
}
