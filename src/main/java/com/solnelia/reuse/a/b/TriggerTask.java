/*
 * Each run reads the trigger's suppressed flag, so setting it pauses the callback without ending
 * the repeat loop on the trigger's handler.
 */
package com.solnelia.reuse.a.b;

/**
 * The task DelayedTrigger posts. It runs the callback unless the trigger is suppressed, then posts
 * itself again, so the callback repeats every period.
 */
class TriggerTask implements Runnable
{
	private final DelayedTrigger trigger;

	TriggerTask(final DelayedTrigger trigger)
	{
		this.trigger = trigger;
	}

	@Override
	public void run()
	{
		if (!trigger.suppressed) {
			trigger.callback.run();
		}
		// The task reposts itself even while suppressed, so the loop keeps running and the
		// callback resumes as soon as the flag clears.
		trigger.handler.postDelayed(this, trigger.delayMillis);
	}
}
