/*
 * Layout ids for the location dialogs, written as fixed integers that must match the ids pinned in
 * the resources.
 */
package com.solnelia.reuse;

/**
 * Layout ids of the location dialogs, pinned in res/values/public.xml.
 */
public final class ResourceLayouts
{
	public static final int location_manual = 0x7f030000;
	public static final int location_manual_history_row = 0x7f030001;
	public static final int location_method_chooser = 0x7f030002;
}
