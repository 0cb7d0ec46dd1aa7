package com.renbelia.mobile.android.core.yuvtools;

import com.renbelia.mobile.android.commons.image.DirectBuffer;
import com.renbelia.mobile.android.commons.image.ImageBuffer;

public class YuvTools {

    /**
     * Turns an NV21 frame clockwise by a multiple of 90 degrees (negative and full turns fold into
     * 0, 90, 180 or 270) and writes it into dest. A quarter turn swaps width and height.
     */
    public static void yuvRotate(ImageBuffer src, byte[] dest, int degrees) {
        int turn = ((degrees % 360) + 360) % 360;
        if (turn % 90 != 0) {
            throw new IllegalArgumentException("Rotation must be a multiple of 90: " + degrees);
        }
        int width = src.getWidth();
        int height = src.getHeight();
        byte[] data = DirectBuffer.convert(src).rawData;
        if (turn == 0) {
            System.arraycopy(data, 0, dest, 0, width * height * 3 / 2);
            return;
        }
        int outWidth = turn == 180 ? width : height;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                dest[target(turn, x, y, width, height)] = data[y * width + x];
            }
        }
        // The chroma plane is a (width / 2) x (height / 2) grid of V,U pairs, turned the same way.
        int frameSize = width * height;
        int chromaWidth = width / 2;
        int chromaHeight = height / 2;
        int outChromaWidth = outWidth / 2;
        for (int y = 0; y < chromaHeight; y++) {
            for (int x = 0; x < chromaWidth; x++) {
                int from = frameSize + y * width + x * 2;
                int cell = target(turn, x, y, chromaWidth, chromaHeight);
                int to = frameSize + (cell / outChromaWidth) * outWidth + (cell % outChromaWidth) * 2;
                dest[to] = data[from];
                dest[to + 1] = data[from + 1];
            }
        }
    }

    /** Index in the turned grid of the cell at (x, y) of a width x height grid. */
    private static int target(int turn, int x, int y, int width, int height) {
        switch (turn) {
            case 90:
                return x * height + (height - 1 - y);
            case 180:
                return (height - 1 - y) * width + (width - 1 - x);
            default:
                return (width - 1 - x) * height + y;
        }
    }
}
