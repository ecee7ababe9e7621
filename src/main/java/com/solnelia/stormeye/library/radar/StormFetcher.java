/*
 * Downloads two fixed-column text reports for a radar site and parses them into Storm objects
 * keyed by their two-character storm id. fetchCells reads hail fields (POSH/POH and maximum hail
 * size) into a new map. fetchSnapshot reads position, forecast movement and maximum dBZ height
 * into the RadarResult it is given, then sets average heading, average speed and a timestamp. Each
 * report is read page by page: every "STORM ID" header opens a block whose rows hold one
 * fixed-width column per storm. copyStormDetails then copies the hail fields from the first map
 * onto the snapshot's storms with the same name.
 */
package com.solnelia.stormeye.library.radar;

import com.google.android.gms.maps.model.LatLng;
import com.solnelia.reuse.util.DistanceUtils;
import com.solnelia.reuse.util.NetUtils;
import com.solnelia.reuse.util.TimeUtils;
import com.solnelia.stormeye.library.model.RadarSite;
import com.solnelia.stormeye.library.model.Storm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StormFetcher {

    /**
     * Returns a map in report order, keyed by storm id; a null or empty download gives an empty
     * map, and a download error surfaces as the IOException.
     */
    public static final Map<String, Storm> fetchCells(final RadarSite radarSite) throws IOException {
        Map<String, Storm> stormCells = new LinkedHashMap<String, Storm>();
        StringBuilder results = NetUtils.downloadText("http://weather.noaa.gov/pub/SL.us008001/DF.of/DC.radar/DS.p59hi/SI."
                        + (radarSite.getPrefix() + radarSite.getCode()).toLowerCase(Locale.US) + "/sn.last",
                7000, 20000);

        if (results == null || results.length() == 0) {
            return stormCells;
        }

        for (int stormTracedIndex = 0;;) {
            // Adding 8, the length of "STORM ID", moves the search past the header just found, so
            // each pass finds the next page; an index of 0 or -1 ends parsing.
            stormTracedIndex += 8;
            stormTracedIndex = results.indexOf("STORM ID", stormTracedIndex);

            if (stormTracedIndex > 0) {
                Map<String, Storm> stormCellsSnap = new LinkedHashMap<String, Storm>(6);
                int positionIndex, hailDetailIndex;
                String stormId;

                positionIndex = results.indexOf("POSH/POH", stormTracedIndex);
                hailDetailIndex = results.indexOf("MAX HAIL SIZE", stormTracedIndex);

                // Ids are 2-character fields starting 20 characters past the header, one per
                // 9-character column; a blank id ends the row. With a header at 100, ids are read
                // at 120, 129, 138 and so on.
                for (int stormTracedStart = stormTracedIndex + 20;; stormTracedStart += 9) {
                    stormId = results.substring(stormTracedStart, stormTracedStart + 2);
                    if (stormId.equals("  ")) {
                        int positionIter;

                        // POSH/POH values start 15 characters past that label, also 9 apart, and
                        // are matched to storms by column order. The map keeps insertion order, so
                        // the n-th value goes to the n-th id.
                        positionIter = positionIndex + 15;
                        for (Storm cell : stormCellsSnap.values()) {
                            String potentialOrProbabilityOfHail;

                            potentialOrProbabilityOfHail = results.substring(positionIter, positionIter + 7);
                            // A column reading "UNKNOWN" leaves that storm's probabilities
                            // untouched; otherwise the first three characters give severe hail
                            // probability and the three after one separator give hail probability.
                            if (!potentialOrProbabilityOfHail.equals("UNKNOWN")) {
                                String potentialHail, probabilityOfHail;

                                potentialHail = results.substring(positionIter, positionIter + 3);
                                probabilityOfHail = results.substring(positionIter + 4, positionIter + 7);
                                cell.setSevereHailProbability(Integer.parseInt(potentialHail.trim()));
                                cell.setHailProbability(Integer.parseInt(probabilityOfHail.trim()));
                            }

                            positionIter += 9;
                        }

                        // Hail sizes follow the same 9-column layout 15 past "MAX HAIL SIZE"; a
                        // leading "<" marks the size as approximate, so " <0.50 " gives
                        // approximate and 0.50.
                        positionIter = hailDetailIndex + 15;
                        for (Storm cell : stormCellsSnap.values()) {
                            String hailSizeStr, hailSizeStrTrim;
                            float hailSize;

                            hailSizeStr = results.substring(positionIter, positionIter + 7);
                            hailSizeStrTrim = hailSizeStr.trim();
                            if (!hailSizeStrTrim.equals("UNKNOWN")) {
                                if (hailSizeStrTrim.startsWith("<")) {
                                    cell.setHailSizeApproximate(true);
                                    hailSizeStrTrim = hailSizeStrTrim.substring(1);
                                }
                                hailSize = Float.parseFloat(hailSizeStrTrim);

                                cell.setMaxHailSize(hailSize);
                            }

                            positionIter += 9;
                        }

                        // Cells are merged into the result only once the blank id ends the row,
                        // and a later page with the same id replaces the earlier entry.
                        stormCells.putAll(stormCellsSnap);
                        break;
                    } else {
                        // Each id first gets a Storm with fixed placeholder arguments; only the
                        // hail fields are filled in afterwards.
                        stormCellsSnap.put(stormId, new Storm(stormId, 0, 0, Long.MAX_VALUE, Long.MAX_VALUE));
                    }
                }
            } else {
                return stormCells;
            }
        }
    }

    /**
     * Adds the parsed storms to radarResult's existing results map and returns early, changing
     * nothing, when the download is null or empty.
     */
    public static void fetchSnapshot(final RadarSite radarSite, final RadarResult radarResult)
            throws IOException {
        StringBuilder results = NetUtils.downloadText("http://weather.noaa.gov/pub/SL.us008001/DF.of/DC.radar/DS.58sti/SI."
                        + (radarSite.getPrefix() + radarSite.getCode()).toLowerCase(Locale.US) +  "/sn.last",
                7000, 20000);

        if (results == null || results.length() == 0) {
            return;
        }

        for (int stormTracedIndex = 0;;) {
            int idStartIndex;

            // Same page search as fetchCells: skip the 8-character header and look for the next
            // one.
            stormTracedIndex += 8;
            stormTracedIndex = results.indexOf("STORM ID", stormTracedIndex);
            // Once there are no more pages, the averages are computed over every storm gathered.
            // The timestamp is the token 10 characters past "DATE/TIME" up to the next space, or
            // else whatever date the whole text yields.
            if (stormTracedIndex <= 0) {
                radarResult.setAverageHeading(Storm.averageBearing(radarResult.getResults().values()));
                radarResult.setAverageSpeed(Storm.averageSpeed(radarResult.getResults().values()));

                idStartIndex = results.indexOf("DATE/TIME");
                if (idStartIndex > 0) {
                    int dateTimeStart, dateTimeEnd;

                    dateTimeStart = idStartIndex + 10;
                    dateTimeEnd = results.indexOf(" ", dateTimeStart);

                    radarResult.setTimestamp(TimeUtils.parseDateTime(results.substring(dateTimeStart, dateTimeEnd)));
                } else {
                    radarResult.setTimestamp(TimeUtils.findDateTime(results.toString()));
                }

                return;
            }

            Map<String, Storm> stormCellsSnap = new LinkedHashMap<String, Storm>();
            List<String> stormIds = new ArrayList<String>();
            int positionIndex, positionIter;
            int movementIndex, movementIter;
            int dbzMaxIndex, dbzMaxIter;

            positionIndex = results.indexOf("AZ/RAN", stormTracedIndex);
            // Each label is searched from the previous one's index, so the three blocks are found
            // in order within the same page.
            movementIndex = results.indexOf("FCST MVT", positionIndex);
            dbzMaxIndex = results.indexOf("DBZM HGT", movementIndex);

            // Ids here start 16 characters past the header and sit 10 characters apart; blank ends
            // the row.
            for (idStartIndex = stormTracedIndex + 16;; idStartIndex += 10) {
                String stormId = results.substring(idStartIndex, idStartIndex + 2);

                if (stormId.equals("  ")) {
                    break;
                }

                stormIds.add(stormId);
            }

            // Azimuth is the three characters at 10 past "AZ/RAN" and range the three after one
            // separator, in nautical miles. For example 225 and 40 give a point 74080 m from the
            // site on bearing 225.
            positionIter = positionIndex + 10;
            LatLng positions[] = new LatLng[stormIds.size()]; //must be after IDs calculated above
            for (int i = 0; i < positions.length; ++i) {
                double az;
                double rangeMeters;

                rangeMeters = Double.parseDouble(results.substring(positionIter + 4, positionIter + 7)) * 1852.0;   //nautical miles to meters
                az = Double.parseDouble(results.substring(positionIter, positionIter + 3));

                positions[i] = radarSite.destinationPoint(rangeMeters, az);
                positionIter += 10;
            }

            movementIter = movementIndex + 10;
            for (int i = 0, e = stormIds.size(); i < e; ++i) {
                String stormId;
                // Cells marked "NEW" keep Long.MAX_VALUE for heading and velocity, as they have no
                // forecast movement.
                double heading = Long.MAX_VALUE, velocity = Long.MAX_VALUE;
                boolean isNew;

                stormId = stormIds.get(i);

                if (results.substring(movementIter + 3, movementIter + 6).equals("NEW")) {
                    isNew = true;
                } else {
                    heading = Double.parseDouble(results.substring(movementIter, movementIter + 3));
                    // A FROM bearing of 270 becomes 90; 90 becomes -90 and then 270 after the
                    // wrap.
                    heading -= 180; // heading is FROM, convert to TO heading for display.
                    if (heading < 0) {
                        heading += 360;
                    }

                    velocity = Double.parseDouble(results.substring(movementIter + 4, movementIter + 7));
                    // The speed field is read as knots and passed through
                    // DistanceUtils.convertKnots.
                    velocity = DistanceUtils.convertKnots(velocity);

                    isNew = false;
                }

                Storm storm = new Storm(stormId, positions[i], velocity, heading);
                storm.setNew(isNew);
                stormCellsSnap.put(stormId, storm);

                movementIter += 10;
            }

            // The maximum dBZ height is a 2-character integer 11 past "DBZM HGT", one per
            // 10-character column in storm order.
            dbzMaxIter = dbzMaxIndex + 11;
            for (Storm cell : stormCellsSnap.values()) {
                int dbzMaxHeight = Integer.parseInt(results.substring(dbzMaxIter, dbzMaxIter + 2).trim());
                cell.setMaxDbzHeight(dbzMaxHeight);

                dbzMaxIter += 10;
            }

            radarResult.getResults().putAll(stormCellsSnap);
        }
    }

    /**
     * Copies hail probability, severe hail probability, the approximate flag and maximum hail size
     * by storm name; a null or empty map does nothing, and snapshot storms with no match keep
     * their values.
     */
    public static final void copyStormDetails(Map<String, Storm> cells, final RadarResult snapshot) {
        if (cells != null && !cells.isEmpty()) {
            Storm originalStorm;

            for (Storm cell : (Collection<Storm>) snapshot.getResults().values()) {
                originalStorm = cells.get(cell.getName());

                if (originalStorm != null) {
                    cell.setHailProbability(originalStorm.getHailProbability());
                    cell.setSevereHailProbability(originalStorm.getSevereHailProbability());
                    cell.setHailSizeApproximate(originalStorm.isHailSizeApproximate());
                    cell.setMaxHailSize(originalStorm.getMaxHailSize());
                }
            }
        }
    }
}
