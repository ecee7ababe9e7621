/*
 * Checks how CompassSensor turns orientation readings into listener callbacks. The test registers
 * an orientation sensor on the shadow SensorManager, enables the compass and sends six readings.
 * It then disables the compass and asserts the full ordered list of callbacks. The list has start
 * and stop, the smoothed headings that were reported and the accuracy changes.
 */
package com.solnelia.reuse.a.a;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CompassSensorTest {
    /**
     * Every callback appends here, so the assertion checks both which callbacks arrived and their
     * order.
     */
    private final List<String> heard = new ArrayList<>();

    private final CompassListener listener = new CompassListener() {
        @Override
        public void onCompassStart() {
            heard.add("start");
        }

        @Override
        public void onCompassStop() {
            heard.add("stop");
        }

        @Override
        public void onHeading(float azimuth) {
            // Two decimals make the comparison independent of float rounding in the smoothing.
            heard.add(String.format("%.2f", azimuth));
        }

        @Override
        public void onAccuracy(Accuracy accuracy) {
            heard.add(accuracy.name());
        }
    };

    @Test
    public void smoothsAcrossNorthAndReportsOnlyAccuracyChanges() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        // The sensor is added before the compass is enabled, so the shadow manager already has a
        // TYPE_ORIENTATION sensor to hand out.
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        shadowOf(sensors).addSensor(orientation);
        CompassSensor compass = new CompassSensor(RuntimeEnvironment.getApplication(), () -> 0);
        compass.addListener(listener);
        compass.setEnabled(true);

        // Each row is an azimuth and an accuracy status, which is cast back to int when the event
        // is built.
        float[][] readings = {{350f, SensorManager.SENSOR_STATUS_ACCURACY_HIGH},
                {10f, SensorManager.SENSOR_STATUS_ACCURACY_HIGH},
                {6.5f, SensorManager.SENSOR_STATUS_ACCURACY_LOW},
                {20f, SensorManager.SENSOR_STATUS_ACCURACY_LOW},
                {40f, SensorManager.SENSOR_STATUS_ACCURACY_LOW},
                {60f, SensorManager.SENSOR_STATUS_ACCURACY_HIGH}};
        // The 6.5 reading is not reported, but it still moves the smoothed value to 6 * 0.2 + 6.5
        // * 0.8 = 6.4. So 20 yields 6.4 * 0.2 + 16 = 17.28, then 35.456 and 55.0912. INACCURATE is
        // heard once for the three LOW readings, after 17.28, and ACCURATE after 55.09.
        for (float[] reading : readings) {
            shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                    .setValues(new float[] {reading[0], 0f, 0f}).setAccuracy((int) reading[1])
                    .setTimestamp(1L).build());
        }
        compass.setEnabled(false);

        // 350 then 10: 350 * 0.2 + 370 * 0.8 = 366, which wraps to 6. 6.5 moves it less than 0.8.
        assertEquals(List.of("start", "350.00", "6.00", "17.28", "INACCURATE", "35.46", "55.09", "ACCURATE", "stop"),
                heard);
    }
}
