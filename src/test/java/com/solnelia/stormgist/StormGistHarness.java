/*
 * Provides shared launch and wait helpers for the StormGist tests. The weather feed starts once
 * per JVM; launch grants location permission and builds the activity; launchAt adds a location fix
 * and waits for the first finished update. Finished updates are counted from FlurryAgent log
 * lines, so every wait relies on the activity ending one analytics event per fetch.
 */
package com.solnelia.stormgist;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import feed.WeatherFeed;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/**
 * Starts StormGist as the device would: the stand-in weather feed serving, the location permission
 * granted, and locations fed through the LocationManager. Never destroys the activity, whose
 * onDestroy ends the JVM.
 */
final class StormGistHarness {
    static final double WICHITA_LAT = 37.6700, WICHITA_LNG = -97.3150;
    static final double TULSA_LAT = 36.1540, TULSA_LNG = -95.9928;
    /**
     * Holds the controller of the latest launch, so tests can drive its lifecycle, for example
     * pause and then stop.
     */
    static ActivityController<StormGist> controller;
    private static WeatherFeed feed;

    private StormGistHarness() {
    }

    /**
     * The synchronized null check starts the feed only once; it is then shared by every test and
     * never stopped.
     */
    static synchronized void startFeed() throws IOException {
        if (feed == null) {
            feed = WeatherFeed.start(new File("stubs/weather"));
        }
    }

    static StormGist launch() throws IOException {
        startFeed();
        // The permissions are granted before setup so they are in place when the activity's
        // lifecycle runs.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        controller = Robolectric.buildActivity(StormGist.class);
        return controller.setup().get();
    }

    static StormGist launchAt(double lat, double lng) throws IOException {
        // Counted before launching because the log keeps this test's earlier updates; with one
        // already logged, this waits for the second.
        long before = updates();
        StormGist activity = launch();
        feedLocation(lat, lng);
        awaitUpdates(activity, before + 1);
        return activity;
    }

    static void feedLocation(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.LOCATION_SERVICE);
        // The fix goes to the registered listeners; idling then runs whatever they posted to the
        // main looper.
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
        // Twenty-second limit. Sleeping 10 ms between rounds gives the worker thread time to post.
        long end = System.currentTimeMillis() + 20000L;
        while (true) {
            idle();
            // The condition is checked after an idle, so even one that is already true lets one
            // round of posted work run.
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

    static long updates() {
        // One end event Data_Update line is logged per finished fetch, failed fetches included.
        return ShadowLog.getLogsForTag("FlurryAgent").stream()
                .filter(log -> log.msg.startsWith("end event Data_Update")).count();
    }

    /**
     * Waits until the activity has handled that many storm data results in all and its worker is
     * free for the next query.
     */
    static void awaitUpdates(StormGist activity, long count) {
        Object worker = field(field(activity, "radarUpdater"), "dataWorker");
        // Also waiting on busy keeps the next query from meeting a worker that has reported but is
        // not yet free.
        await(() -> updates() >= count && !(Boolean) field(worker, "busy"));
    }

    static Object field(Object target, String name) {
        // getDeclaredField sees only a class's own fields, so superclasses are searched in turn.
        // The nearest declaration wins, and primitives come back boxed.
        for (Class<?> type = target.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field field = type.getDeclaredField(name);
                field.setAccessible(true);
                return field.get(target);
            } catch (NoSuchFieldException e) {
                // Declared higher up.
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("no field " + name);
    }

    static String text(View root, int id) {
        // Throws if the id is absent or the view is not a TextView.
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Every text shown below the view, one line each.
     */
    static String allText(View view) {
        StringBuilder sb = new StringBuilder();
        // Only visible TextViews add text, but every ViewGroup's children are walked whatever its
        // visibility, depth first with the parent before its children.
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                sb.append(allText(((ViewGroup) view).getChildAt(i)));
            }
        }
        return sb.toString();
    }
}
