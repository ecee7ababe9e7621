/*
 * Loads radar frames from the National Weather Service RIDGE server. listFrameUrls first builds
 * GIF paths from frame times listed by the mesonet JSON service. If that throws or finds nothing,
 * it scrapes the server's directory listing instead. Either way the result is relative paths,
 * which loadImage prefixes with the RIDGE root. downloadImage, which IemRadarSource also uses,
 * fetches through a cache folder or straight from the network, and wrapBitmap turns the decoded
 * bitmap into a RadarImage placed by a WorldFile.
 */
package com.solnelia.stormeye.library.radar;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.text.format.Time;

import com.solnelia.reuse.util.BitmapUtils;
import com.solnelia.reuse.util.DeviceUtils;
import com.solnelia.reuse.util.NetUtils;
import com.solnelia.reuse.util.TimeUtils;
import com.solnelia.stormeye.library.model.RadarSite;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class NwsRadarSource {

    private static final Pattern imageNamePattern = Pattern.compile("\\d{8}_\\d{4}");
    private static final Pattern isoTimePattern = Pattern.compile("\\d{4}-\\d{2}-\\d{2}T\\d{2}:\\d{2}Z");

    /**
     * Decodes at the file's own pixel size, unscaled and undithered, in ARGB_8888. The bitmap's
     * width and height then line up with the world file's per-pixel scale that RadarImage uses.
     */
    public static final BitmapFactory.Options createDecodeOptions() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = false;
        options.inDither = false;
        options.inScaled = false;
        options.inPreferredConfig = Bitmap.Config.ARGB_8888;
        return options;
    }

    public static final RadarImage wrapBitmap(
            Bitmap bitmap, WorldFile worldFile, boolean rotateBmp) {
        RadarImage radarImage = null;
        if (bitmap != null) {
            Bitmap.Config config = bitmap.getConfig();
            // getConfig can return null, and the copy then uses ARGB_8888.
            if (config == null)
                config = Bitmap.Config.ARGB_8888;

            // Rotation happens only when asked for and only on KitKat or later. Otherwise
            // Bitmap.copy makes a mutable copy.
            if (rotateBmp && DeviceUtils.getSdkVersion() >= Build.VERSION_CODES.KITKAT) {
                bitmap = BitmapUtils.rotate(bitmap, -1);
            } else {
                bitmap = bitmap.copy(config, true);
            }

            // The image gets a new WorldFile built from the passed one rather than the caller's
            // instance itself.
            worldFile = new WorldFile(worldFile);
            radarImage = new RadarImage(worldFile, bitmap);
        }
        return radarImage;
    }

    public static final RadarImage loadImage(
            String frameUrl, WorldFile worldFile, String cacheDir) throws IOException {
        Time timestamp = null;
        Matcher m = imageNamePattern.matcher(frameUrl);
        if (m.find())
            timestamp = TimeUtils.parseNwsTimestamp(m.group());
        // frameUrl is a path relative to the RIDGE root, as the list methods here produce.
        RadarImage radarImage = downloadImage("http://radar.weather.gov/ridge/" + frameUrl,
                worldFile, cacheDir, true);
        if (radarImage != null)
            radarImage.setTimestamp(timestamp);
        return radarImage;
    }

    public static final RadarImage downloadImage(String imageUrl, WorldFile worldFile,
            String cacheDir, boolean rotateBmp) throws IOException {
        Bitmap bitmap;
        if (cacheDir != null) {
            // The cache name is the last path segment, e.g. .../XYZ/XYZ_stamp_N0R.gif caches as
            // XYZ_stamp_N0R.gif.
            String[] parts = imageUrl.split("/");
            String cacheName = parts[parts.length - 1];
            File imageFile = NetUtils.downloadFile(new URL(imageUrl), cacheDir, cacheName);
            String path = imageFile.getAbsolutePath();
            bitmap = BitmapFactory.decodeFile(path, createDecodeOptions());
        } else {
            URLConnection connection = new URL(imageUrl).openConnection();
            // The timeouts are 7 s to connect and 10 s to read. The finally block closes the
            // stream even when decoding throws.
            connection.setConnectTimeout(7000);
            connection.setReadTimeout(10000);
            InputStream in = connection.getInputStream();
            try {
                bitmap = BitmapFactory.decodeStream(in, null, createDecodeOptions());
            } finally {
                NetUtils.closeQuietly(in);
            }
        }
        return wrapBitmap(bitmap, worldFile, rotateBmp);
    }

    public static final WorldFile loadWorldFile(
            RadarSite radarSite, RadarProduct product, String cacheDir) throws IOException {
        // There is one world file per site and product, not per frame, e.g. site XYZ with N0R
        // gives XYZ_N0R_0.gfw under RadarImg/N0R/.
        String cacheName = radarSite.getCode() + "_" + product + "_0.gfw";
        String worldFileUrl = "http://radar.weather.gov/ridge/RadarImg/" + product + "/" + cacheName;
        if (cacheDir != null) {
            return WorldFile.loadWorldFile(NetUtils.downloadFile(
                    new URL(worldFileUrl), cacheDir, cacheName));
        } else {
            return WorldFile.fetchWorldFile(worldFileUrl);
        }
    }

    public static final List listFrameUrls(RadarSite radarSite, RadarProduct product,
            Time responseTimestamp) throws IOException {
        List frameUrls;
        try {
            frameUrls = listGifFrameUrls(radarSite, product, responseTimestamp);
        } catch (Exception e) {
            frameUrls = null;
        }
        if (frameUrls == null || frameUrls.isEmpty())
            frameUrls = listFramesFrom(radarSite, product, responseTimestamp);
        return frameUrls;
    }

    public static final List listRecentFrameUrls(
            RadarSite radarSite, RadarProduct product, int maxFrames) throws IOException {
        // Zero or a negative maxFrames means no limit, though the initial capacity is still capped
        // at 30.
        if (maxFrames <= 0) maxFrames = Integer.MAX_VALUE;
        String pathString = "RadarImg/" + product + "/" + radarSite.getCode() + "/";
        String urlString = "http://radar.weather.gov/ridge/" + pathString;
        // C=N;O=D asks the listing for name order, descending. The current millis in Q makes each
        // request URL different.
        CharSequence input = NetUtils.fetchText(urlString + "?C=N;O=D;Q="
                + System.currentTimeMillis());
        // Group 1 captures a file name that follows a '>' in the listing HTML, starts with the
        // site code and ends with the product and .gif.
        Matcher imageTags = Pattern.compile(">{1}(" + radarSite.getCode() + ".*" +
                product + ".gif)").matcher(input);
        List frameUrls = new ArrayList(maxFrames <= 30 ? maxFrames : 30);

        for (int i = 0; i < maxFrames && imageTags.find(); ++i)
            frameUrls.add(pathString + imageTags.group(1));
        return frameUrls;
    }

    public static final List listFramesFrom(RadarSite radarSite, RadarProduct product,
            Time responseTimestamp) throws IOException {
        List recentUrls = listRecentFrameUrls(radarSite, product, 10);
        String utcTimestamp = responseTimestamp != null
                ? TimeUtils.formatNwsTimestamp(responseTimestamp) : null;
        int start = -1;

        if (utcTimestamp != null) {
            for (int i = 0; i < recentUrls.size(); ++i) {
                // Only the first ten listed frames are searched. The first URL containing the
                // response time's stamp marks the start; if none does, or the time is null, all of
                // them are returned.
                if (((String)recentUrls.get(i)).contains(utcTimestamp)) {
                    start = i;
                    break;
                }
            }
        }

        // subList is a view backed by recentUrls, so removals made through it by
        // RadarLoader.loadFrames change the backing list too.
        return start >= 0 ? recentUrls.subList(start, recentUrls.size()) : recentUrls;
    }

    public static final List listGifFrameUrls(RadarSite radarSite, RadarProduct product,
            Time responseTimestamp) throws IOException {
        List frameUrls = new ArrayList(30);
        String rootUrl = "RadarImg/" + product + "/" + radarSite.getCode() + "/";
        String pattern = rootUrl + radarSite.getCode() + "_";
        String ending = "_" + product + ".gif";

        Time end;
        if (responseTimestamp == null) {
            end = new Time(); //Now.
            end.set(System.currentTimeMillis() + 60000L); //1 minute into the future.
        } else {
            end = TimeUtils.addMillis(responseTimestamp,
                    //1 minute after last result.
                    60000L);
        }
        String endString = TimeUtils.formatIso(end);

        // The window spans two hours (7,200,000 ms) back from an end one minute past the response
        // time, or past now.
        end = TimeUtils.addMillis(end, -7200000L); //2 hours earlier.
        String previousString = TimeUtils.formatIso(end);
        // The mesonet list is always asked for N0Q times, whatever the product; only the built GIF
        // name uses the product.
        String listUrl = "http://mesonet.agron.iastate.edu/" +
                "json/radar?operation=list&radar=" + radarSite.getCode() + "&product=N0Q";
        listUrl += ("&start=" + previousString + "&end=" + endString);
        StringBuilder sb = NetUtils.fetchText(listUrl);

        if (sb != null) {
            Matcher m = isoTimePattern.matcher(sb);

            while (m.find()) {
                Time timestamp = TimeUtils.parseIso(m.group());
                String stamp = TimeUtils.formatNwsTimestamp(timestamp);
                // Each ISO time is reformatted as an NWS stamp, giving
                // RadarImg/PROD/CODE/CODE_stamp_PROD.gif.
                frameUrls.add(pattern + stamp + ending);
            }
        }

        // The list is in the reverse of the service's order, and empty when the fetch returned
        // null.
        Collections.reverse(frameUrls);
        return frameUrls;
    }
}
