/*
 * STAND-IN for the Flurry analytics SDK (com.flurry.android.FlurryAgent), an outside service that
 * can't be had here; the served SDK (12.x) lacks onStartSession(Context, String). It has the four
 * methods the app calls and writes what they receive to the log (tag "FlurryAgent").
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {
    private static final String TAG = "FlurryAgent";

    private FlurryAgent() {
    }

    /**
     * This only writes a log line, whereas the Flurry SDK starts a session that it reports to
     * Flurry's servers.
     */
    public static void onStartSession(Context context, String apiKey) {
        Log.i(TAG, "session start " + context.getClass().getSimpleName() + " key " + apiKey);
    }

    public static void onEndSession(Context context) {
        Log.i(TAG, "session end " + context.getClass().getSimpleName());
    }

    public static void logEvent(String eventName, Map<String, String> parameters, boolean timed) {
        Log.i(TAG, (timed ? "timed event " : "event ") + eventName + " " + parameters);
    }

    public static void endTimedEvent(String eventName, Map<String, String> parameters) {
        Log.i(TAG, "end event " + eventName + " " + parameters);
    }
}
