/*
 * Storm-list orders, each with a display label. fromString maps a saved enum name back to its
 * constant.
 */
package com.solnelia.stormeye.library.model;

/**
 * The orders of the storm list. Saved by name, and ETA first, which is also the default.
 */
public enum SortType {
    ETA("ETA"),
    DISTANCE("Distance"),
    SPEED("Speed"),
    HAIL("Hail");

    private final String label;

    SortType(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }

    /**
     * The type of that name, or ETA for a name that is none.
     */
    public static SortType fromString(String name) {
        for (SortType type : values()) {
            // The match is case-sensitive and uses the enum name, not the label. "DISTANCE"
            // matches, but "Distance" or null falls back to ETA.
            if (type.name().equals(name))
                return type;
        }
        return ETA;
    }
}
