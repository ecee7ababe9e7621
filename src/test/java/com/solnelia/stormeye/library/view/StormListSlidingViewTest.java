/*
 * Builds StormListSlidingView by hand with the child views it needs, placed by their ViewIds, and
 * runs it on the main looper. The view starts hidden, slideIn shows it, and after each fling the
 * clock is advanced 400 ms before shown and visibility are checked. A left-to-right fling must
 * leave the view shown, and a right-to-left one must hide it.
 */
package com.solnelia.stormeye.library.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solnelia.stormeye.library.ViewIds;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/**
 * The sliding storm list as a library user places it: slid in by slideIn, slid out by a
 * right-to-left fling on its list.
 */
@RunWith(RobolectricTestRunner.class)
public class StormListSlidingViewTest {

    /**
     * Gives the view the ID the sliding view uses to find it.
     */
    private static View withId(View view, int id) {
        view.setId(id);
        return view;
    }

    /**
     * Sends down, a move halfway and up, 10 ms apart, on one horizontal line, then runs the looper
     * 400 ms so any slide finishes.
     */
    private static void fling(View list, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 100, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, toX, 100, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
    }

    @Test
    public void slidesInAndOnlyARightToLeftFlingSlidesItOut() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        StormListSlidingView sliding = new StormListSlidingView(activity);
        sliding.setOrientation(LinearLayout.VERTICAL);
        LinearLayout header = new LinearLayout(activity);
        // The header holds the title text and the sort button, followed by the list and the
        // empty-state group with its text and help button.
        header.addView(withId(new TextView(activity), ViewIds.storm_list_header));
        header.addView(withId(new ImageButton(activity), ViewIds.storm_list_sort));
        sliding.addView(header);
        ListView list = (ListView) withId(new ListView(activity), ViewIds.storm_list_view);
        sliding.addView(list);
        LinearLayout empty = (LinearLayout) withId(new LinearLayout(activity), ViewIds.empty_storm_list);
        empty.addView(withId(new TextView(activity), ViewIds.empty_storm_list_text));
        empty.addView(withId(new Button(activity), ViewIds.empty_storm_list_help_button));
        sliding.addView(empty);
        // The tree is built in code rather than inflated, so the test calls onFinishInflate itself
        // before attaching the view.
        sliding.onFinishInflate();
        activity.setContentView(sliding);
        // A new view starts GONE.
        assertEquals(View.GONE, sliding.getVisibility());

        sliding.slideIn();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertTrue(sliding.shown);
        assertEquals(View.VISIBLE, sliding.getVisibility());

        // The x value rises from 50 to 300, a left-to-right fling, which leaves the list shown.
        fling(list, 50, 300);
        assertTrue(sliding.shown);
        assertEquals(View.VISIBLE, sliding.getVisibility());

        // The x value falls from 300 to 50, which slides the list out and ends in GONE.
        fling(list, 300, 50);
        assertFalse(sliding.shown);
        assertEquals(View.GONE, sliding.getVisibility());
    }
}
