package com.solnelia.reuse.a.a;

/**
 * Receives compass events. A listener added after the first reading gets the current heading and
 * accuracy straight from addListener, on the caller's thread.
 */
public interface CompassListener
{

	/**
	 * Called to report that the sensor was started. This is done
	 * within
	 * {@link CompassSensor#setEnabled(boolean)}.
	 */
	public void onCompassStart();

	/**
	 * Called to report that the sensor was stopped. This is done
	 * within
	 * {@link CompassSensor#setEnabled(boolean)}.
	 */
	public void onCompassStop();

	/**
	 * Called to report an updated heading.
	 *
	 * @param azimuth
	 *            the updated heading in degrees
	 */
	public void onHeading(float azimuth);

	/**
	 * Called to update on the current state of the sensor's accuracy.
	 *
	 * @param accuracy
	 *            the new accuracy of the sensor
	 */
	public void onAccuracy(Accuracy accuracy);

}
