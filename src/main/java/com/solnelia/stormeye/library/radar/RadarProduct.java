/*
 * Radar products that can be requested, each with a readable description; IemRadarSource accepts
 * only N0R, N0V and N0S.
 */
package com.solnelia.stormeye.library.radar;

public enum RadarProduct {
    N0R("Base Reflectivity"),
    NCR("Composite Reflectivity"), //Not available from IEM.
    N0V("Base Radial Velocity"),
    N0S("Storm Relative Mean Radial Velocity"),
    NTP("Storm Total Precipitation");

    private String description;

    private RadarProduct(String description) {
        this.description = description;
    }
}
