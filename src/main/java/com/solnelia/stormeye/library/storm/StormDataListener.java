/*
 * Gets storm updates on the thread of the Handler it supplies: first the query being fetched, then
 * its result status.
 */
package com.solnelia.stormeye.library.storm;

import android.os.Handler;

import com.solnelia.stormeye.library.request.RadarQuery;
import com.solnelia.stormeye.library.request.RadarStatus;

public interface StormDataListener {
    public Handler getHandler();

    public void onStormData(RadarQuery query);

    public void onUpdateResult(RadarStatus status);
}
