package com.solnelia.reuse.a;

/**
 * Supplies a value that CompassSensor adds to every raw heading, in degrees, before smoothing.
 */
public interface OffsetProvider
{

	/**
	 *
	 * @return the offset
	 */
	public int getOffset();

}
