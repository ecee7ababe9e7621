/*
 * Names the three directions a trend can take: up, down or unknown.
 */
package com.solnelia.stormeye.library.radar;

public enum Trend {UP, DOWN, UNKNOWN}
