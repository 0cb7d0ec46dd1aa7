/*
 * Converts an NV21 frame to an ARGB_8888 bitmap in plain Java. The work happens in toArgb, which
 * turns each Y sample and the V,U pair it shares with its neighbours into one pixel using 10-bit
 * fixed-point arithmetic; the two public methods differ only in whether display metrics are
 * applied.
 */
package com.renbelia.mobile.android.commons.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

/**
 * NV21 to ARGB conversion with the BT.601 video-range formulas, done in plain code so that it
 * needs neither YuvImage nor a GPU.
 */
public class PictureHelper {

    /**
     * The bitmap takes the display density of the context.
     */
    public static Bitmap YuvToBitmap(Context context, byte[] data, int width, int height) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Bitmap.createBitmap(metrics, toArgb(data, width, height), width, height,
                Bitmap.Config.ARGB_8888);
    }

    /**
     * Builds the same pixels as YuvToBitmap but applies no display metrics, so no Context is
     * needed.
     */
    public static Bitmap YuvToBitmapCompat(byte[] data, int width, int height) {
        return Bitmap.createBitmap(toArgb(data, width, height), width, height,
                Bitmap.Config.ARGB_8888);
    }

    private static int[] toArgb(byte[] data, int width, int height) {
        int[] pixels = new int[width * height];
        int frameSize = width * height;
        for (int row = 0; row < height; row++) {
            // Two image rows share one chroma row of width bytes, so rows 0 and 1 both read the
            // first V,U row after the Y plane.
            int uvRow = frameSize + (row >> 1) * width;
            for (int col = 0; col < width; col++) {
                // Subtracts the video-range black level of 16 and floors the result at 0.
                int y = Math.max((data[row * width + col] & 0xff) - 16, 0);
                // Clearing bit 0 makes columns 2k and 2k+1 read the same V,U pair, V first as NV21
                // orders it.
                int uvIndex = uvRow + (col & ~1);
                int v = (data[uvIndex] & 0xff) - 128;
                int u = (data[uvIndex + 1] & 0xff) - 128;
                int y1192 = 1192 * y;
                // Coefficients are scaled by 1024 and undone by the shift. Example: Y 235 with U
                // and V both 128 gives y 219, and 1192*219 >> 10 = 254 on all three channels.
                int r = clamp((y1192 + 1634 * v) >> 10);
                int g = clamp((y1192 - 833 * v - 400 * u) >> 10);
                int b = clamp((y1192 + 2066 * u) >> 10);
                // Alpha is forced to opaque.
                pixels[row * width + col] = 0xff000000 | (r << 16) | (g << 8) | b;
            }
        }
        return pixels;
    }

    /**
     * Keeps a channel within 0..255 before it is packed.
     */
    private static int clamp(int value) {
        return value < 0 ? 0 : Math.min(value, 255);
    }
}
