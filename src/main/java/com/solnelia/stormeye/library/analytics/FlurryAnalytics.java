/*
 * Reports radar data updates to Flurry analytics as one timed event. The API key is kept for
 * opening the session. logDataUpdate starts the "Data_Update" event, tagged with the site code.
 * endDataUpdateEvent closes that same event with the site, the outcome and any failure reason, so
 * the two calls come in pairs between startSession and endSession.
 */
package com.solnelia.stormeye.library.analytics;

import android.content.Context;

import com.flurry.android.FlurryAgent;
import com.solnelia.stormeye.library.request.FetchError;
import com.solnelia.stormeye.library.request.RadarQuery;
import com.solnelia.stormeye.library.request.RadarStatus;
import com.solnelia.stormeye.library.model.RadarSite;

import java.util.HashMap;
import java.util.Map;

public class FlurryAnalytics {
    private final String apiKey;

    public FlurryAnalytics(String apiKey) {
        this.apiKey = apiKey;
    }

    public void startSession(Context context) {
        FlurryAgent.onStartSession(context, apiKey);
    }

    public void logDataUpdate(RadarQuery query) {
        Map params = new HashMap(1);
        RadarSite site = query.getSite();
        if (site != null)
            params.put("Radar_Site", site.getCode());
        // The final true makes the event timed, so it stays open until endTimedEvent is called
        // with the same event name.
        FlurryAgent.logEvent("Data_Update", params, true);
    }

    public void endDataUpdateEvent(RadarStatus status) {
        Map params = new HashMap(2);
        if (status != null) {
            RadarSite site = status.getSite();
            if (site != null)
                params.put("Radar_Site", site.getCode());
            if (status.isFailed()) {
                FetchError error = status.getError();
                if (error != null)
                    params.put("Fail_Reason", error.toString());
                params.put("Update_Status", "Failed");
            } else {
                params.put("Update_Status", "Success");
            }
        } else {
            // A null status sends only this reason, with no Update_Status entry at all.
            params.put("Fail_Reason", "Result Was Null");
        }
        FlurryAgent.endTimedEvent("Data_Update", params);
    }

    public void endSession(Context context) {
        FlurryAgent.onEndSession(context);
    }
}
