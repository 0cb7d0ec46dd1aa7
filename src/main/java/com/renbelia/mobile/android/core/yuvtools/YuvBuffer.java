/*
 * Holds one NV21 image as a byte array plus its width, height and rotation, and converts to and
 * from DirectBuffer. The sizing constructor allocates the array from getRequiredBufferSize.
 */
package com.renbelia.mobile.android.core.yuvtools;

import android.graphics.ImageFormat;

import com.renbelia.mobile.android.commons.image.DirectBuffer;
import com.renbelia.mobile.android.commons.image.ImageBuffer;

import java.io.Serializable;

@Deprecated
public class YuvBuffer implements Serializable {
    public int rotation = 0;
    public byte[] data;
    public int width;
    public int height;

    public YuvBuffer(int width, int height) {
        data = new byte[getRequiredBufferSize(width, height)];
        this.width = width;
        this.height = height;
    }

    public YuvBuffer(byte[] data, int width, int height) {
        this(data, width, height, 0);
    }

    public YuvBuffer(byte[] data, int width, int height, int rotation) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }

    /**
     * The three-argument constructor is used here, so the result's rotation is always 0.
     */
    public static YuvBuffer fromBuffer(ImageBuffer buffer) {
        DirectBuffer directBuffer = DirectBuffer.convert(buffer);
        return new YuvBuffer(directBuffer.rawData, directBuffer.getWidth(), directBuffer.getHeight());
    }

    /**
     * NV21 uses 12 bits per pixel, so 640x480 needs 640*480*12/8 = 460800 bytes.
     */
    public static int getRequiredBufferSize(int width, int height) {
        return width * height * ImageFormat.getBitsPerPixel(ImageFormat.NV21) / 8;
    }

    /**
     * Rotation is not passed to the DirectBuffer.
     */
    public DirectBuffer toBuffer() {
        return new DirectBuffer(width, height, data);
    }
}
