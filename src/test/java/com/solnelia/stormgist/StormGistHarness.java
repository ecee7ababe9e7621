package com.solnelia.stormgist;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import feed.WeatherFeed;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/**
 * Starts StormGist as the device would: the stand-in weather feed serving, the location permission
 * granted, and locations fed through the LocationManager. Never destroys the activity, whose
 * onDestroy ends the JVM.
 */
final class StormGistHarness {
    static final double WICHITA_LAT = 37.6700, WICHITA_LNG = -97.3150;
    private static WeatherFeed feed;

    private StormGistHarness() {
    }

    static synchronized void startFeed() throws IOException {
        if (feed == null) {
            feed = WeatherFeed.start(new File("stubs/weather"));
        }
    }

    static StormGist launch() throws IOException {
        startFeed();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ActivityController<StormGist> controller = Robolectric.buildActivity(StormGist.class);
        return controller.setup().get();
    }

    static StormGist launchAt(double lat, double lng) throws IOException {
        StormGist activity = launch();
        feedLocation(lat, lng);
        awaitUpdates(1);
        return activity;
    }

    static void feedLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).simulateLocation(location);
        idle();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Idles the main looper, which the storm worker posts to and waits on, until the condition
     * holds.
     */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000L;
        while (true) {
            idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(10L);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until the activity has handled that many storm data results in all.
     */
    static void awaitUpdates(int count) {
        await(() -> ShadowLog.getLogsForTag("FlurryAgent").stream()
                .filter(log -> log.msg.startsWith("end event Data_Update")).count() >= count);
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
