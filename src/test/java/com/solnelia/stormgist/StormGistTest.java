/*
 * Runs end-to-end checks of StormGist's main screen, each launching at a location through
 * StormGistHarness and reading views, private fields or dialogs. Covered are the storm list of the
 * nearest radar, the no-radar and no-data cases, the compass and its sensor input, the refresh
 * timer and the radar status dialog. Asynchronous results are awaited through the harness, by
 * counting finished updates or by polling a condition.
 */
package com.solnelia.stormgist;

import static com.solnelia.stormgist.StormGistHarness.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.hardware.GeomagneticField;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.solnelia.reuse.view.CompassRotatableImageView;
import com.solnelia.stormeye.library.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class StormGistTest {

    @Test
    public void startListsTheStormsOfTheNearestRadar() throws Exception {
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        View screen = activity.getWindow().getDecorView();
        // At Wichita the nearest radar is KICT, whose data holds three storms.
        assertEquals("KICT: 3 Storms Detected", text(screen, R.id.storm_list_header));
        ViewGroup pager = (ViewGroup) screen.findViewById(R.id.view_pager);
        assertEquals(2, pager.getChildCount());

        ListView list = (ListView) screen.findViewById(ViewIds.storm_list_view);
        ListAdapter rows = list.getAdapter();
        assertEquals(3, rows.getCount());
        View first = rows.getView(0, null, list);
        // The id entry ends in a non-breaking space.
        assertEquals("A0\u00a0", text(first, ViewIds.storm_list_id_entry));
        assertEquals("46 miles SW\nMoving NE at 29 mph\nETA: 96 min\nHail: 90%, Severe: 40%, Size: 1.75 in",
                text(first, ViewIds.storm_list_entry));
        assertEquals("76 miles W\nMoving NE at 35 mph\nETA: 132 min\nHail: 20%, Size: <0.50 in",
                text(rows.getView(1, null, list), ViewIds.storm_list_entry));
        // The third storm has no movement, ETA or hail lines, only its distance and bearing.
        assertEquals("111 miles NW\nNew Storm", text(rows.getView(2, null, list), ViewIds.storm_list_entry));

        View statusBar = screen.findViewById(R.id.status_bar);
        assertEquals(View.VISIBLE, statusBar.getVisibility());
        // The clock time varies, so only its shape is matched: h:mm, AM or PM, then one more word.
        assertTrue(text(screen, R.id.status_bar).matches("\\d{1,2}:\\d{2} [AP]M \\S+"));
    }

    @Test
    public void noRadarWithinRangeIsReported() throws Exception {
        // No radar lies within range of 0, 0.
        StormGist activity = launchAt(0.0, 0.0);
        assertEquals("No Nearby Radar Found", text(activity.getWindow().getDecorView(), R.id.status_bar));
    }

    @Test
    public void radarWithoutDataFailsToFetchAndToLoadItsStatus() throws Exception {
        // Near Tulsa the nearest radar is KINX, and its fetch fails.
        StormGist activity = launchAt(TULSA_LAT, TULSA_LNG);
        View screen = activity.getWindow().getDecorView();
        assertEquals("Unable to Fetch Data\nTry A Manual Refresh", text(screen, R.id.status_bar));
        assertEquals("No Storm Data Available\nFrom KINX", text(screen, ViewIds.empty_storm_list_text));

        shadowOf(activity).clickMenuItem(5);
        // The status load finishes asynchronously, so the toast is polled for.
        await(() -> "Failed To Load Status For INX".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void compassShowsTheStormsAverageAndTurnsWithTheSensor() throws Exception {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.SENSOR_SERVICE);
        Sensor orientation = ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION);
        // The sensor is added before launch so it is present when the activity sets up.
        shadowOf(sensors).addSensor(orientation);
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        Compass compass = activity.compass;

        assertEquals("KICT: 3 Storms Detected", text(compass, R.id.storm_compass_header));
        CompassRotatableImageView heading = (CompassRotatableImageView) compass.findViewById(R.id.storm_avg_heading);
        assertEquals(View.VISIBLE, heading.getVisibility());
        // The rotation must be within half a degree of 60. The 32 mph below is the mean of the 29
        // and 35 mph rows.
        assertEquals(60f, heading.getImageRotation(), 0.5f);
        assertEquals("32 mph", text(compass, R.id.storm_avg_speed));
        assertEquals(View.GONE, compass.findViewById(R.id.storm_compass_arrow).getVisibility());

        View calibration = activity.findViewById(R.id.compass_status_bar);
        // The expected offsets are the sensor azimuth plus this declination at Wichita for the
        // current time.
        float declination = new GeomagneticField((float) WICHITA_LAT, (float) WICHITA_LNG, 0f,
                System.currentTimeMillis()).getDeclination();
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {90f, 0f, 0f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_LOW)
                .setTimestamp(1L).build());
        View face = compass.findViewById(R.id.storm_compass);
        // The face and the average-heading image take the same offset.
        assertEquals(90f + declination, (Float) field(face, "compassOffset"), 0.01f);
        assertEquals(90f + declination, (Float) field(heading, "compassOffset"), 0.01f);
        // Low accuracy shows the calibration bar.
        assertEquals(View.VISIBLE, calibration.getVisibility());

        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(orientation)
                .setValues(new float[] {100f, 0f, 0f}).setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH)
                .setTimestamp(2L).build());
        // A reading of 100 after 90 moves the offset to 98, eight of the ten degrees, so readings
        // are smoothed rather than taken as they are. High accuracy hides the bar.
        assertEquals(98f + declination, (Float) field(face, "compassOffset"), 0.01f);
        assertEquals(View.GONE, calibration.getVisibility());
    }

    @Test
    public void refreshFetchesAgainAndTheTimerRepeatsEveryThreeMinutes() throws Exception {
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        // The menu item with id 1 forces a fetch, which becomes the second finished update.
        shadowOf(activity).clickMenuItem(1);
        awaitUpdates(activity, 2);

        Object updater = field(activity, "radarUpdater");
        // Whether the lastQuery object changes shows whether a new query began.
        Object refreshed = field(updater, "lastQuery");
        // idleFor advances the main looper's clock. At 179 s the query is unchanged; one second
        // later the three-minute timer has started another.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertSame(refreshed, field(updater, "lastQuery"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotSame(refreshed, field(updater, "lastQuery"));
        awaitUpdates(activity, 3);
        assertEquals("KICT: 3 Storms Detected", text(activity.stormList, R.id.storm_list_header));
    }

    @Test
    public void radarStatusShowsTheLatestFreeTextMessage() throws Exception {
        StormGist activity = launchAt(WICHITA_LAT, WICHITA_LNG);
        shadowOf(activity).clickMenuItem(5);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));

        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Radar Status - ICT", shadowOf(dialog).getTitle().toString());
        String shown = allText(dialog.getWindow().getDecorView());
        assertTrue(shown, shown.contains("Latest Free Text Message:\n"));
        // (?s) lets .* span lines, and the message date is matched only by its shape.
        assertTrue(shown, shown.matches("(?s).*MESSAGE DATE:  [A-Z]{3} \\d{2} \\d{4} [\\d:]{8}\n\n"
                + "KICT RADAR IS OPERATING NORMALLY\\. DUAL POLARIZATION PRODUCTS ARE AVAILABLE\\.\n\n"
                + "Unless otherwise noted, all times are GMT\\..*"));
    }
}
