/*
 * Turns arc lengths on a sphere of the given radius into central angles, and back, by dividing or
 * multiplying by the radius.
 */
package com.solnelia.reuse.b.a;

/**
 * Converts between distances on the Earth's surface and central angles.
 */
public class Earth
{
	/**
	 * The Earth with its mean radius in meters.
	 */
	public static final Earth units = new Earth(6371008.8D);

	private final double radius;

	public Earth(final double radius)
	{
		this.radius = radius;
	}

	public double metersToRadians(final double meters)
	{
		// For example, 10000 m on units gives about 0.00157 rad.
		return meters / radius;
	}

	public double radiansToMeters(final double radians)
	{
		return radians * radius;
	}
}
