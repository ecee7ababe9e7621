package com.solnelia.reuse.a.b;

/**
 * A no-argument action held by DelayedTrigger.
 */
public interface Callback
{

	/**
	 * A callback method.
	 */
	public void run();

}
