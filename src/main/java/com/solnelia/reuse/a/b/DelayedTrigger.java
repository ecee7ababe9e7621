package com.solnelia.reuse.a.b;

import android.os.Handler;

/**
 * Coalesces triggers. Calls to trigger() while a task is pending post nothing new, so the handler
 * runs at most one task per pending period.
 */
public class DelayedTrigger
{
	final Handler handler;

	final Callback callback;

	final long delayMillis;

	/**
	 * Volatile so that writes from one thread are visible on the handler's thread.
	 */
	volatile boolean suppressed = false;

	private volatile boolean pending = false;

	public DelayedTrigger(final Callback callback, final Handler handler,
			final long delayMillis)
	{
		this.callback = callback;
		this.handler = handler;
		this.delayMillis = delayMillis;
	}

	/**
	 * Schedules the callback after the configured time, unless it has
	 * already been scheduled, and clears any suppression.
	 */
	public void trigger()
	{
		if (!pending) {
			pending = true;
			final TriggerTask task = new TriggerTask(this);
			handler.postDelayed(task, delayMillis);
		}
		// Any trigger clears a suppression, even one made after the task was already posted.
		suppressed = false;
	}

	/**
	 * Marks the callback as suppressed.
	 */
	public void suppress() {
		suppressed = true;
	}

}
