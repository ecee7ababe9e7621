/*
 * Lists the ways a radar fetch can fail, each with a user-facing message whose "\n" separates
 * display lines.
 */
package com.solnelia.stormeye.library.request;

public enum FetchError {

    DOWNLOAD_FAILED("Unable to Fetch Data\nTry A Manual Refresh"),
    NO_NEARBY_RADAR("No Nearby Radar Found"),
    RADAR_DOWN("Radar Down For Maintenance\nCheck Radar Status\nSwitch To Nearby Radar")
    ;

    private final String message;

    FetchError(final String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
