package com.solnelia.stormeye.library.radar;

import android.text.format.Time;

import com.solnelia.reuse.util.TimeUtils;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Outcome of one loadRadar call: snapshot time, tiles, world file, frame list and the source
 * actually used.
 */
public class RadarResult {
    protected WorldFile worldFile;
    protected RadarImage[][] tiles;
    protected Time timestamp;
    protected String timeLabel;
    protected boolean isStale; //Timestamp is older than half an hour: too old to show.
    protected double averageHeading;
    protected double averageSpeed;
    protected List frameUrls;
    protected WeatherSource source;
    protected Map results;

    public RadarResult() {
        source = WeatherSource.NWS;
        // Both averages start at Long.MAX_VALUE, the marker of an unknown value, until set.
        averageHeading = Long.MAX_VALUE;
        averageSpeed = Long.MAX_VALUE;
        isStale = false;
        // Synchronized wrapper; iterating over it still requires holding the map's lock.
        results = Collections.synchronizedMap(new LinkedHashMap()); //Preserves write order.
    }

    public Map getResults() {
        return results;
    }

    public void setAverageHeading(double averageHeading) {
        this.averageHeading = averageHeading;
    }

    public void setTimestamp(Time timestamp) {
        this.timestamp = timestamp;
        if (this.timestamp != null) {
            long millis = this.timestamp.toMillis(false);
            timeLabel = TimeUtils.formatLabel(millis, true, false);
            // 30 * 60 * 1000 = 1,800,000 ms. True when the snapshot is older than that, which every
            // reader treats as too old to show; loadFrames then lists frames up to now.
            isStale = !TimeUtils.isWithin(this.timestamp, 30 * 60 * 1000L);
        } else {
            timeLabel = null;
            isStale = false;
        }
    }

    public void setWorldFile(WorldFile worldFile) {
        this.worldFile = worldFile;
    }

    public void setSource(WeatherSource source) {
        this.source = source;
    }

    public void setFrameUrls(List frameUrls) {
        this.frameUrls = frameUrls;
    }

    public void setTiles(RadarImage[][] tiles) {
        this.tiles = tiles;
    }

    public void setAverageSpeed(double averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public boolean hasResults() {
        return !results.isEmpty();
    }

    public double getAverageHeading() {
        return averageHeading;
    }

    public double getAverageSpeed() {
        return averageSpeed;
    }

    public Time getTimestamp() {
        return timestamp;
    }

    public String getTimeLabel() {
        return timeLabel;
    }

    public boolean isStale() {
        return isStale;
    }
}
