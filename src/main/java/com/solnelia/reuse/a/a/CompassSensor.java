/*
 * Turns orientation-sensor azimuth readings into a smoothed compass heading, corrected by an
 * offset and by magnetic declination, and reports it to registered CompassListener objects.
 * setEnabled starts or stops the sensor registration. Each reading is adjusted, wrapped into
 * 0..360 and smoothed. Listeners hear about it only when the heading has moved more than 0.8 by
 * DeviceUtils.angleDifference. Accuracy is tracked as a flag and reported only when it flips.
 * updateLocation and updateDeclination change the declination applied to later readings. The value
 * -999 means no reading yet, and stop restores it.
 */
package com.solnelia.reuse.a.a;

import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;

import com.solnelia.reuse.a.OffsetProvider;
import com.solnelia.reuse.util.DeviceUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class CompassSensor implements SensorEventListener
{
	private final SensorManager sensorManager;

	private final Sensor sensor;

	private final List listeners;

	private final OffsetProvider offsetProvider;

	/**
	 * -999 marks "no reading yet" for both this field and lastReported; smooth and onSensorChanged
	 * test for it explicitly.
	 */
	private float smoothedAzimuth = -999F;

	private float lastReported = -999F;

	/**
	 * Starts at 0, so headings are uncorrected for declination until updateLocation or
	 * updateDeclination is called.
	 */
	private float declination = 0F;

	private boolean started = false;

	private boolean accurate = true;

	public CompassSensor(final Context context, final OffsetProvider offsetProvider)
	{
		this.offsetProvider = offsetProvider;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
		listeners = new ArrayList();
	}

	/**
	 * Blends the new reading with the previous heading, weighting the new one by 0.8. With no
	 * previous heading, the reading is returned unchanged.
	 */
	private float smooth(float azimuth, float previous)
	{
		if (previous == -999F) {
			return azimuth;
		}

		final float factor = .8F;
		final float lowpass = (1F - factor);

		// unwrap across the 0/360 boundary before averaging
		if (Math.abs(azimuth - previous) > 180) {
			// The smaller angle is lifted by 360. Example: previous 350 and azimuth 10 differ by
			// 340, so azimuth becomes 370. Then 350*0.2 + 370*0.8 = 366, which wraps to 6 instead
			// of averaging to 290.
			if (azimuth < previous) {
				azimuth = azimuth + 360;
			} else {
				previous = previous + 360;
			}
		}

		float smoothed = (previous * lowpass) + (azimuth * factor);

		// Readings come in within 0..360, so one wrap of a result above 360 is enough.
		if (smoothed > 360) {
			smoothed = smoothed - 360;
		}

		return smoothed;
	}

	private void start()
	{
		// SENSOR_DELAY_UI asks for a rate suited to user-interface updates. started is set only
		// after registering, so setEnabled(true) twice registers once.
		sensorManager.registerListener(this, sensor,
			SensorManager.SENSOR_DELAY_UI);
		started = true;
		notifyStart();
	}

	private void stop()
	{
		started = false;
		sensorManager.unregisterListener(this);
		// Resetting both sentinels makes the first reading after the next start skip smoothing
		// against a stale heading and always be reported.
		smoothedAzimuth = -999F;
		lastReported = -999F;
		notifyStop();
	}

	protected void notifyStart()
	{
		for (final Iterator i = listeners.iterator(); i.hasNext();) {
			CompassListener listener = (CompassListener) i.next();
			listener.onCompassStart();
		}
	}

	protected void notifyHeading(final float azimuth)
	{
		for (final Iterator i = listeners.iterator(); i.hasNext();) {
			final CompassListener listener = (CompassListener) i.next();
			listener.onHeading(azimuth);
		}
	}

	public void updateDeclination(final float latitude, final float longitude, final float altitude, final long millis)
	{
		final GeomagneticField field = new GeomagneticField(latitude, longitude,
			altitude, millis);
		// Declination is in degrees and is added to each raw azimuth, turning a magnetic heading
		// into one relative to true north.
		declination = field.getDeclination();
	}

	protected void updateAccuracy(final int accuracy)
	{
		// Any status below SENSOR_STATUS_ACCURACY_HIGH counts as inaccurate. Listeners are told
		// only on a change, so repeated low readings give one INACCURATE call.
		if (accuracy < SensorManager.SENSOR_STATUS_ACCURACY_HIGH) {
			if (accurate) {
				accurate = false;
				notifyAccuracy(Accuracy.INACCURATE);
			}
		} else if (!accurate) {
				accurate = true;
				notifyAccuracy(Accuracy.ACCURATE);
		}
	}

	public void updateLocation(final Location loc)
	{
		if (loc != null) {
			// Uses the current time for the field model. A null location leaves the previous
			// declination in place.
			updateDeclination(
				(float) loc.getLatitude(),
				(float) loc.getLongitude(),
				(float) loc.getAltitude(),
				System.currentTimeMillis());
		}
	}

	protected void notifyAccuracy(final Accuracy accuracy)
	{
		for (final Iterator i = listeners.iterator(); i.hasNext();) {
			final CompassListener listener = (CompassListener) i.next();
			listener.onAccuracy(accuracy);
		}
	}

	public void addListener(final CompassListener listener)
	{
		listeners.add(listener);
		// Once a heading exists, a new listener gets the current heading and accuracy at once
		// instead of waiting for the next change larger than 0.8.
		if (smoothedAzimuth != -999F) {
			listener.onHeading(smoothedAzimuth);
			listener.onAccuracy(accurate ? Accuracy.ACCURATE : Accuracy.INACCURATE);
		}
	}

	public void removeListeners(final Collection listeners)
	{
		this.listeners.removeAll(listeners);
	}

	public void setEnabled(final boolean enable)
	{
		if (enable && !started) {
			start();
		} else if (!enable && started) {
			stop();
		}
	}

	protected void notifyStop()
	{
		for (final Iterator i = listeners.iterator(); i.hasNext();) {
			final CompassListener listener = (CompassListener) i.next();
			listener.onCompassStop();
		}
	}

	@Override
	public void onAccuracyChanged(final Sensor sensor, final int accuracy)
	{
	}

	@Override
	public void onSensorChanged(final SensorEvent event) {
		// The offset and declination can push the sum below 0 or past 360, so it is wrapped first.
		smoothedAzimuth = smooth(
			((event.values[0] + offsetProvider.getOffset() + declination) % 360F + 360F) % 360F,
			smoothedAzimuth);
		final double diff = DeviceUtils.angleDifference(
			smoothedAzimuth, lastReported);
		// The first reading after start is always reported. After that, only a move of more than
		// 0.8 from the last reported heading notifies listeners.
		if (lastReported == -999F || diff > 0.8) {
			lastReported = smoothedAzimuth;
			notifyHeading(smoothedAzimuth);
			// Accuracy is checked only when a heading is reported, so a status change during small
			// movements waits for the next reported heading.
			updateAccuracy(event.accuracy);
		}
	}
}
