/*
 * Holds one radar bitmap with the WorldFile that places its pixels on the map. The constructor
 * derives the north-west and south-east corners and the LatLngBounds from the origin, the pixel
 * size and the bitmap size. splitIntoTiles cuts the bitmap into a 3 by 2 grid of smaller
 * RadarImages that keep the pixel scale and timestamp. The full image can then be recycled.
 */
package com.solnelia.stormeye.library.radar;

import android.graphics.Bitmap;
import android.text.format.Time;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.solnelia.reuse.util.TimeUtils;

public class RadarImage {
    protected final WorldFile worldFile;
    protected final LatLng northWest;
    protected final LatLng southEast;
    protected final LatLngBounds bounds;
    protected final Bitmap bitmap;
    protected Time timestamp;
    protected String timeLabel;

    public RadarImage(double originY, double originX, double pixelHeight, double pixelWidth,
            Bitmap bitmap) {
        this(new WorldFile(originY, originX, pixelHeight, pixelWidth), bitmap);
    }

    public RadarImage(WorldFile worldFile, Bitmap bitmap) {
        this.worldFile = worldFile;
        this.bitmap = bitmap;

        northWest = new LatLng(this.worldFile.getOriginY(), this.worldFile.getOriginX());
        // The south-east corner is the point just past the last pixel, at pixel (width, height).
        southEast = pixelToLatLng(bitmap.getWidth(), bitmap.getHeight());
        LatLng southWest = new LatLng(southEast.latitude, northWest.longitude);
        LatLng northEast = new LatLng(northWest.latitude, southEast.longitude);
        bounds = new LatLngBounds(southWest, northEast);
    }

    public LatLng pixelToLatLng(float x, float y) {
        // Latitude falls as y grows and longitude rises with x, e.g. originY 40, pixelHeight 0.01
        // and y 100 give latitude 39.
        double lat = worldFile.getOriginY() - worldFile.getPixelHeight() * y;
        double lng = worldFile.getOriginX() + worldFile.getPixelWidth() * x;
        return new LatLng(lat, lng);
    }

    protected RadarImage createTile(LatLng origin, Bitmap bitmap) {
        RadarImage radarImage = new RadarImage(
                origin.latitude,
                origin.longitude,
                worldFile.getPixelHeight(),
                worldFile.getPixelWidth(),
                bitmap
        );
        // Tiles carry the parent's timestamp, and with it the same label.
        radarImage.setTimestamp(timestamp);
        return radarImage;
    }

    public void recycle() {
        if (!bitmap.isRecycled())
            bitmap.recycle();
    }

    public void setTimestamp(Time timestamp) {
        this.timestamp = timestamp;
        if (this.timestamp != null) {
            long millis = this.timestamp.toMillis(false);
            // The label is rebuilt on every set; null clears both fields.
            timeLabel = TimeUtils.formatLabel(millis, true, false);
        } else {
            timeLabel = null;
        }
    }

    protected RadarImage[][] splitGrid(int rows, int cols) {
        RadarImage[][] matrix;
        if (!bitmap.isRecycled()) {
            matrix = new RadarImage[rows][cols];
            // Integer division drops leftover pixels. A 550-pixel-high bitmap in 3 rows gives
            // 183-pixel rows, so the bottom pixel row lands in no tile.
            int chunkWidth = bitmap.getWidth() / cols;
            int chunkHeight = bitmap.getHeight() / rows;

            for (int r = 0; r < rows; ++r) {
                for (int c = 0; c < cols; ++c) {
                    int offsetX = chunkWidth * c;
                    int offsetY = chunkHeight * r;
                    Bitmap chunk = Bitmap.createBitmap(
                            bitmap, offsetX, offsetY, chunkWidth, chunkHeight);
                    // Each tile's origin is the map point of its top-left pixel in the parent.
                    LatLng origin = pixelToLatLng(offsetX, offsetY);
                    matrix[r][c] = createTile(origin, chunk);
                }
            }
        } else {
            // A recycled bitmap cannot be cut, so null is returned.
            matrix = null;
        }
        return matrix;
    }

    public RadarImage[][] splitIntoTiles() {
        return splitGrid(3, 2); //3 rows by 2 columns.
    }
}
