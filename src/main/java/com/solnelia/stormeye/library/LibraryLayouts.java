/*
 * Layout ids for the library's list and grid rows, written as fixed integers that must match the
 * ids pinned in the resources.
 */
package com.solnelia.stormeye.library;

/**
 * Layout ids of the library's lists, pinned in res/values/public.xml like ViewIds.
 */
public final class LibraryLayouts {

    public static final int radar_list_row = 0x7f030003;
    public static final int storm_grid_row = 0x7f030004;
    public static final int storm_list_row = 0x7f030005;
}
