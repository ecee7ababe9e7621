/*
 * Holds the integer resource identifier of the radar site list, assigned once in a static
 * initializer.
 */
package com.solnelia.stormeye.library;

public final class RadarResources {
    public static final int radar_sites;

    static {
        radar_sites = 2131034112;
    }
}
