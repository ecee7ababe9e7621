/*
 * Holds the georeferencing of a raster image: the map coordinates of its origin and the size of
 * one pixel on each axis. Values are read from a world-file text, either a local file or one
 * fetched from a URL, and both paths share one parser. Instances are immutable after construction.
 */
package com.solnelia.stormeye.library.radar;

import com.solnelia.reuse.util.NetUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLConnection;

public class WorldFile {

    protected final double originY;
    protected final double originX;
    protected final double pixelHeight;
    protected final double pixelWidth;

    public WorldFile(double originY, double originX, double pixelHeight, double pixelWidth) {
        this.originY = originY;
        this.originX = originX;
        this.pixelHeight = pixelHeight;
        this.pixelWidth = pixelWidth;
    }

    /**
     * Copies all four values through the other instance's getters.
     */
    public WorldFile(final WorldFile other) {
        this.originY = other.getOriginY();
        this.originX = other.getOriginX();
        this.pixelHeight = other.getPixelHeight();
        this.pixelWidth = other.getPixelWidth();
    }

    public static WorldFile loadWorldFile(File file) throws IOException {
        return parseWorldFile(new FileReader(file));
    }

    private static WorldFile parseWorldFile(Reader in) throws IOException {
        double pixelWidth = 0, pixelHeight = 0, originX = 0, originY = 0;

        BufferedReader br = null;

        try {
            br = new BufferedReader(in);

            // lines are numbered from 1; only lines 1, 4, 5 and 6 are used
            for (int lineNumber = 1;; lineNumber++) {
                String line = br.readLine();
                if (line == null) {
                    return new WorldFile(originY, originX, pixelHeight, pixelWidth);
                }

                switch (lineNumber) {
                    case 1:
                        pixelWidth = Double.parseDouble(line);
                        break;
                    case 4:
                        // World files store pixel height as a negative number for north-up images,
                        // so negating it keeps pixelHeight positive; -0.01 becomes 0.01.
                        pixelHeight = -Double.parseDouble(line);
                        break;
                    case 5:
                        originX = Double.parseDouble(line);
                        break;
                    case 6:
                        originY = Double.parseDouble(line);
                        break;
                }
            }
        } finally {
            NetUtils.closeQuietly(br);
        }
    }

    /**
     * Both connect and read time out after 5 seconds. The stream is closed by the parser's finally
     * block.
     */
    public static WorldFile fetchWorldFile(final String urlStr) throws IOException {
        URL url = new URL(urlStr);
        URLConnection conn = url.openConnection();
        conn.setConnectTimeout(5000);
        conn.setReadTimeout(5000);
        InputStream inStream = conn.getInputStream();
        return parseWorldFile(new InputStreamReader(inStream));
    }

    public double getOriginY() {
        return originY;
    }

    public double getOriginX() {
        return originX;
    }

    public double getPixelHeight() {
        return pixelHeight;
    }

    public double getPixelWidth() {
        return pixelWidth;
    }
}
