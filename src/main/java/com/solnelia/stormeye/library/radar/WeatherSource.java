/*
 * Names the two weather data sources, NWS and IEM.
 */
package com.solnelia.stormeye.library.radar;

public enum WeatherSource {
    NWS, IEM
}
