/*
 * Builds Iowa Environmental Mesonet archive URLs for radar frames and loads their images and world
 * files. listFrameUrls asks the mesonet JSON service for frame times in a two-hour window and
 * turns each time into an archive base URL. loadImage and loadWorldFile add ".png" or ".wld" to
 * one of those base URLs. The frame time is read back later from the 12 digits that listFrameUrls
 * put at the end of each URL.
 */
package com.solnelia.stormeye.library.radar;

import android.text.format.Time;

import com.solnelia.reuse.util.NetUtils;
import com.solnelia.reuse.util.TimeUtils;
import com.solnelia.stormeye.library.model.RadarSite;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class IemRadarSource {

    private static final Pattern timestampPattern = Pattern.compile("\\d{12}");
    private static final Pattern isoTimePattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}Z");

    public static final RadarImage loadImage(
            String frameUrl, WorldFile worldFile, String cacheDir) throws IOException {
        Time timestamp = null;
        Matcher m = timestampPattern.matcher(frameUrl);
        // With no 12-digit run in the URL, the image keeps a null timestamp.
        if (m.find())
            timestamp = TimeUtils.parseCompact(m.group());
        // rotateBmp is false, so the archive PNG is only copied, never rotated.
        RadarImage radarImage = NwsRadarSource.downloadImage(
                frameUrl + ".png", worldFile, cacheDir, false);
        if (radarImage != null)
            radarImage.setTimestamp(timestamp);
        return radarImage;
    }

    public static final WorldFile loadWorldFile(String frameUrl, String cacheDir) throws IOException {
        String worldFileUrl = frameUrl + ".wld";
        // The cache file takes the last path segment, e.g. a base URL ending in /XYZ_N0Q_stamp
        // caches as XYZ_N0Q_stamp.wld.
        String cacheName = worldFileUrl.substring(worldFileUrl.lastIndexOf("/") + 1,
                worldFileUrl.length());
        // With a cache folder the file goes through it; without one it is fetched directly.
        if (cacheDir != null) {
            return WorldFile.loadWorldFile(NetUtils.downloadFile(
                    new URL(worldFileUrl), cacheDir, cacheName));
        } else {
            return WorldFile.fetchWorldFile(worldFileUrl);
        }
    }

    public static final List listFrameUrls(RadarSite radarSite, RadarProduct product,
            Time responseTimestamp) throws IOException {
        List frameUrls = new ArrayList(30);
        String productCode = productCode(product);
        String rootUrl = "http://mesonet.agron.iastate.edu/archive/data/";
        String pattern = "/GIS/ridge/" + radarSite.getCode() + "/" + productCode + "/" +
                radarSite.getCode() + "_" + productCode + "_";

        Time end;
        if (responseTimestamp == null) {
            end = new Time(); //Now.
            end.set(System.currentTimeMillis() + 60000L); //1 minute into the future.
        } else {
            end = TimeUtils.addMillis(responseTimestamp, 60000L); //1 minute after last result.
        }
        String endString = TimeUtils.formatIso(end);

        // The window runs from two hours (7,200,000 ms) before the end up to the end. A result
        // time T therefore asks for T minus 1h59m through T plus 1m.
        end = TimeUtils.addMillis(end, -7200000L); //2 hours earlier.
        String previousString = TimeUtils.formatIso(end);
        String listUrl = "http://mesonet.agron.iastate.edu/json/radar?operation=list&radar=" +
                radarSite.getCode() + "&product=" + productCode;
        listUrl += ("&start=" + previousString + "&end=" + endString);
        StringBuilder sb = NetUtils.fetchText(listUrl);
        // A null response leaves the list empty.
        if (sb != null) {
            Matcher m = isoTimePattern.matcher(sb);

            while (m.find()) {
                String t = m.group();
                Time timestamp = TimeUtils.parseIso(t);
                // An ISO time of the form yyyy-MM-ddTHH:mmZ loses its -, :, T and Z. That leaves
                // the 12-digit suffix that loadImage later finds with timestampPattern.
                String suffix = t.replaceAll("[-:ZT]", "");
                frameUrls.add(rootUrl + TimeUtils.formatArchiveFolder(timestamp) + pattern
                        + suffix);
            }
        }

        // The URLs come back in the reverse of the order in which the service listed the times.
        Collections.reverse(frameUrls);
        return frameUrls;
    }

    public static final boolean isSupportedProduct(RadarProduct product) {
        boolean supported;
        // Only these three are accepted. RadarLoader.loadRadar switches every other product to
        // NWS.
        switch (product) {
            case N0R:
            case N0V:
            case N0S:
                supported = true;
                break;
            default:
                supported = false;
                break;
        }
        return supported;
    }

    private static final String productCode(RadarProduct product) {
        String code;
        // Maps a product to the code used in IEM URLs: N0V becomes N0U, N0S stays N0S, and every
        // other product, N0R included, becomes N0Q.
        switch (product) {
            case N0V:
                code = "N0U";
                break;
            case N0S:
                code = "N0S";
                break;
            default:
                code = "N0Q";
                break;
        }
        return code;
    }
}
