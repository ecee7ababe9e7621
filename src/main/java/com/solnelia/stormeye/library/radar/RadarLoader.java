/*
 * Loads radar data for a site and routes each step to the IEM or NWS source class. loadRadar picks
 * the source, fills a RadarResult through StormFetcher and, if asked, calls loadFrames. loadFrames
 * lists frame URLs, loads one world file and the first image that downloads, and stores that image
 * as tiles. showStatusDialog fetches the site's free-text status on a background thread and shows
 * it, or shows a failure toast.
 */
package com.solnelia.stormeye.library.radar;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.format.Time;
import android.widget.Toast;

import com.solnelia.reuse.util.DialogUtils;
import com.solnelia.reuse.util.NetUtils;
import com.solnelia.stormeye.library.model.RadarSite;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class RadarLoader {

    public static final RadarImage loadImage(String frameUrl, WorldFile worldFile,
            String cacheDir, WeatherSource source) throws IOException {
        RadarImage image;
        // Every source other than IEM goes to NwsRadarSource; loadWorldFile and listFrameUrls
        // follow the same rule.
        switch (source) {
            case IEM: {
                image = IemRadarSource.loadImage(frameUrl, worldFile, cacheDir);
                break;
            }
            default: {
                image = NwsRadarSource.loadImage(frameUrl, worldFile, cacheDir);
            }
        }
        return image;
    }

    public static final void showStatusDialog(final Context context,
            final RadarSite radarSite) {
        // Call this from the UI thread, as AsyncTask.execute requires.
        final ProgressDialog progressDialog = ProgressDialog.show(context,
                null, "Loading radar status...");
        new AsyncTask<Void, Void, String>() {
            protected String loadStatusText(Void ... voids) {
                String statusText;
                try {
                    // This runs off the UI thread; an IOException becomes null text.
                    statusText = fetchStatusText(radarSite);
                } catch (IOException e) {
                    statusText = null;
                }
                return statusText;
            }

            protected void showStatus(String statusText) {
                // This runs on the UI thread after the fetch, and the dialog is dismissed whether
                // or not text arrived.
                progressDialog.dismiss();

                if (statusText != null) {
                    String[] messages = {
                            "Latest Free Text Message:",
                            statusText + "\n\nUnless otherwise noted, all times are GMT."};
                    float[] textSizes = {20f, 15f};
                    boolean[] alignCenter = {true, true};
                    DialogUtils.showMessage(context, "Radar Status - " +
                            radarSite.getCode(), messages, textSizes, alignCenter);
                } else {
                    DialogUtils.showToast(context,
                            "Failed To Load Status For " + radarSite.getCode(),
                            Toast.LENGTH_LONG);
                }
            }

            @Override
            protected String doInBackground(Void... voids) {
                return loadStatusText(voids);
            }

            @Override
            protected void onPostExecute(String statusText) {
                showStatus(statusText);
            }
        }.execute();
    }

    public static final Trend getTrend(RadarSite radarSite) {
        return Trend.UNKNOWN;
    }

    private static final WorldFile loadWorldFile(RadarSite radarSite, RadarProduct product,
            String frameUrl, String cacheDir, WeatherSource source) throws IOException {
        WorldFile worldFile;
        switch (source) {
            case IEM: {
                // IEM world files are per frame, so the frame URL is needed; NWS ones depend only
                // on site and product.
                worldFile = IemRadarSource.loadWorldFile(frameUrl, cacheDir);
                break;
            }
            default: {
                worldFile = NwsRadarSource.loadWorldFile(radarSite, product, cacheDir);
            }
        }
        return worldFile;
    }

    private static final List listFrameUrls(RadarSite radarSite, RadarProduct product,
            Time responseTimestamp, WeatherSource source) throws IOException {
        List urls;
        switch (source) {
            case IEM: {
                urls = IemRadarSource.listFrameUrls(radarSite, product, responseTimestamp);
                break;
            }
            default: {
                urls = NwsRadarSource.listFrameUrls(radarSite, product, responseTimestamp);
            }
        }
        return urls;
    }

    public static final RadarResult loadRadar(RadarSite radarSite, RadarProduct product,
            boolean trySingleFrames, String cacheDir, WeatherSource source) throws IOException {
        RadarResult result = new RadarResult();
        // A product IEM does not accept moves the whole load to NWS, and the result records the
        // source actually used.
        if (source == WeatherSource.IEM
                && !IemRadarSource.isSupportedProduct(product))
            source = WeatherSource.NWS;

        result.setSource(source);
        try {
            StormFetcher.fetchSnapshot(radarSite, result);
            // Any exception from the storm cell step ends only that step; the snapshot is already
            // in the result and frames still load.
            try {
                StormFetcher.copyStormDetails(StormFetcher.fetchCells(radarSite), result);
            } catch (Exception e) {}

            if (trySingleFrames)
                loadFrames(radarSite, product, result, cacheDir, source);
        } catch (IOException e) {
            // Clearing the timestamp also clears the label and the stale flag before the exception
            // is passed on.
            result.setTimestamp(null);
            throw e;
        }

        return result;
    }

    public static final void loadFrames(RadarSite radarSite, RadarProduct product,
            RadarResult result, String cacheDir, WeatherSource source) throws IOException {
        // A result older than half an hour lists frames up to now; a fresh one lists frames
        // relative to its own time, or to now when its timestamp is null.
        List frameUrls = listFrameUrls(radarSite, product,
                result.isStale() ? null : result.getTimestamp(), source);
        result.setFrameUrls(frameUrls);

        boolean success = false;
        RadarImage radarImage = null;
        WorldFile worldFile = null;
        if (frameUrls != null) {
            // URLs are tried in list order. A failed world file or image drops the head URL and
            // retries with the next one, and the world file is loaded only once, from the first
            // URL that yields it.
            while (!success && !frameUrls.isEmpty()) {
                try {
                    String frameUrl = (String)frameUrls.get(0);
                    if (worldFile == null)
                        worldFile = loadWorldFile(radarSite, product, frameUrl, cacheDir, source);
                    radarImage = loadImage(frameUrl, worldFile, cacheDir, source);
                    success = true;
                } catch (IOException e) {
                    // This is the same list stored in the result, so failed URLs disappear from it
                    // too.
                    frameUrls.remove(0);
                }
            }
        }

        if (success) {
            result.setWorldFile(worldFile);
            // A decode that gave no bitmap still counts as success but leaves the tiles null.
            RadarImage[][] tiles = radarImage != null ? radarImage.splitIntoTiles() : null;
            result.setTiles(tiles);
            if (radarImage != null)
                radarImage.recycle(); //Free the full-size bitmap; the tiles hold their own.
        } else {
            // Reached when the list was null, empty or every URL failed.
            throw new IOException("all radar image URLs failed");
        }
    }

    public static final String fetchStatusText(RadarSite radarSite) throws IOException {
        // The prefix plus the code, lower-cased in the US locale, forms one path segment of the
        // status URL.
        String prefix = (radarSite.getPrefix() + radarSite.getCode()).toLowerCase(Locale.US);
        String urlString = "http://weather.noaa.gov/" +
                "pub/SL.us008001/DF.of/DC.radar/DS.75ftm" +
                "/SI." + prefix + "/sn.last";
        StringBuilder sb = NetUtils.fetchText(urlString);
        String statusText = null;

        if (sb != null && sb.length() != 0) {
            // Upper-casing pure ASCII text keeps its length, so indices found in the upper-case
            // copies below apply to statusText.
            statusText = sb.toString().replaceAll("[^\\p{ASCII}]", "").trim(); //Strip non-ASCII.
            int firstIndex = statusText.toUpperCase(Locale.US).indexOf("MESSAGE DATE:");
            if (firstIndex >= 0) {
                // Text before the MESSAGE DATE: header is dropped.
                String truncatedText = statusText.substring(firstIndex);
                String[] lines = truncatedText.split("\n+");
                if (lines.length > 1) {
                    // The first line is followed by a blank line, and the remaining lines are
                    // appended with no separator, e.g. 'MESSAGE DATE: X\nA\n\nB' becomes 'MESSAGE
                    // DATE: X\n\nAB'.
                    StringBuilder newText = new StringBuilder(lines[0]).
                            append("\n\n");
                    for (int i = 1; i < lines.length; ++i)
                        newText.append(lines[i]);
                    statusText = newText.toString();
                } else {
                    statusText = truncatedText;
                }
            } else { //Condense newlines.
                // Without the header, runs of three or more newlines shrink to two.
                statusText = statusText.replaceAll("\n{3,}", "\n\n");
            }

            // A trailing 'DETECTED' in any case is cut off; 8 is its length.
            if (statusText.toUpperCase(Locale.US).endsWith("DETECTED"))
                statusText = statusText.substring(0, statusText.length() - 8);
            // Everything from 'TATION DETECTED SINCE' on is cut, and the rest is trimmed.
            firstIndex = statusText.toUpperCase(Locale.US).indexOf("TATION DETECTED SINCE");
            if (firstIndex >= 0)
                statusText = statusText.substring(0, firstIndex).trim();
        }
        // Null when the fetch gave nothing or an empty body.
        return statusText;
    }
}
