/*
 * Checks that DelayedTrigger runs its task once per period on the main looper. A second trigger
 * before the first run does not add a run. After suppress, no further runs happen until trigger is
 * called again.
 */
package com.solnelia.reuse.a.b;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class DelayedTriggerTest {
    private int runs = 0;

    /**
     * Advances the main looper's clock by the given time, runs what came due, then checks the
     * total run count.
     */
    private void after(long millis, int expectedRuns) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        assertEquals(expectedRuns, runs);
    }

    @Test
    public void repeatsEveryPeriodAndSkipsWhileSuppressed() {
        DelayedTrigger trigger = new DelayedTrigger(() -> runs++, new Handler(Looper.getMainLooper()), 1000L);
        trigger.trigger();
        // Triggering twice still gives one run at 1000 ms, not two.
        trigger.trigger();
        after(999L, 0);
        after(1L, 1);
        after(1000L, 2);

        trigger.suppress();
        after(1000L, 2);
        trigger.trigger();
        after(1000L, 3);
        after(1000L, 4);
    }
}
