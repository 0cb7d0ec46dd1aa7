/*
 * Makes camera frames for the face analyser without a camera. scene paints faces as bright
 * ellipses with dark eyes into the luma plane of an upright NV21 buffer. imageProxy turns that
 * buffer into the sensor's orientation and packs it as three YUV_420_888 planes with a padded Y
 * row inside a small ImageProxy. The frame carries the rotation that makes it upright again, so
 * FaceCapture undoes it as it would for a real camera. A scene name missing from scenes gives the
 * background alone.
 */
package com.torderel.android.example

import android.graphics.ImageFormat
import android.graphics.Matrix
import android.graphics.Rect
import androidx.camera.core.ImageInfo
import androidx.camera.core.ImageProxy
import androidx.camera.core.impl.TagBundle
import androidx.camera.core.impl.utils.ExifData
import com.renbelia.mobile.android.commons.image.DirectBuffer
import com.renbelia.mobile.android.core.yuvtools.YuvTools
import java.nio.ByteBuffer

/**
 * Made-up camera frames, as the front camera would deliver them: an upright portrait scene of
 * 240 x 320 with bright faces on a grey background, turned to the sensor's landscape and handed
 * over as YUV_420_888 with the rotation that makes it upright again.
 */
object Frames {
    const val WIDTH = 240
    const val HEIGHT = 320

    /** A face: centre and width as fractions of the frame; eyes open, shut, or turned aside. */
    class Face(val x: Float = 0.5f, val y: Float = 0.5f, val width: Float = 0.4f, val eyes: String = "open")

    /**
     * Positions are fractions of the 240 x 320 frame, so each face in "two" is 0.3 x 240 = 72 px
     * wide.
     */
    val scenes = mapOf(
        "face" to listOf(Face()),
        "moved" to listOf(Face(x = 0.56f)),
        "none" to emptyList(),
        "two" to listOf(Face(x = 0.28f, width = 0.3f), Face(x = 0.72f, width = 0.3f)),
        "big" to listOf(Face(width = 0.9f)),
        "small" to listOf(Face(width = 0.15f)),
        "off" to listOf(Face(x = 0.3f)),
        "turned" to listOf(Face(eyes = "aside")),
        "closed" to listOf(Face(eyes = "shut")),
    )

    /** The upright NV21 scene; "dark" is a frame too dark to see in. */
    fun scene(name: String): ByteArray {
        /**
         * 240 x 320 x 3 / 2 = 115200 bytes; chroma stays at 128, so the picture is grey, and the
         * luma plane is filled next.
         */
        val data = ByteArray(WIDTH * HEIGHT * 3 / 2) { 128.toByte() }
        /**
         * "dark" has no entry in scenes, so it is an empty frame with luma 20 instead of 90.
         */
        val background = if (name == "dark") 20 else 90
        data.fill(background.toByte(), 0, WIDTH * HEIGHT)
        for (face in scenes[name].orEmpty()) draw(data, face)
        return data
    }

    private fun draw(data: ByteArray, face: Face) {
        val cx = face.x * WIDTH
        val cy = face.y * HEIGHT
        val rx = face.width * WIDTH / 2
        // The ellipse is 1.3 times taller than wide; the default face has rx 48 and ry 62.4 around
        // (120, 160).
        val ry = rx * 1.3f
        for (y in 0 until HEIGHT) for (x in 0 until WIDTH) {
            val dx = (x - cx) / rx
            val dy = (y - cy) / ry
            if (dx * dx + dy * dy <= 1f) data[y * WIDTH + x] = 200.toByte()
        }
        if (face.eyes == "shut") return
        // "aside" moves both eyes a quarter of rx toward larger x.
        val shift = if (face.eyes == "aside") 0.25f else 0f
        for (side in listOf(-0.35f, 0.35f)) {
            val ex = cx + (side + shift) * rx
            // Eyes sit 0.35 ry above the centre and 0.35 rx to each side, with radius 0.15 rx,
            // i.e. 7.2 px for the default face.
            val ey = cy - 0.35f * ry
            val r = rx * 0.15f
            for (y in (ey - r).toInt()..(ey + r).toInt()) for (x in (ex - r).toInt()..(ex + r).toInt()) {
                // The bounds check keeps eyes of faces near an edge from writing outside the luma
                // plane.
                if (x in 0 until WIDTH && y in 0 until HEIGHT) data[y * WIDTH + x] = 30
            }
        }
    }

    /** The scene as the sensor gives it: turned back by [rotation], with a padded Y row stride. */
    fun imageProxy(upright: ByteArray, rotation: Int = 270): ImageProxy {
        val sensor = ByteArray(upright.size)
        // Rotating by 360 - rotation gives the sensor's view; the default 270 turns the frame by
        // 90.
        YuvTools.yuvRotate(DirectBuffer(WIDTH, HEIGHT, upright), sensor, 360 - rotation)
        // For 90 or 270 the sensor frame is 320 wide and 240 high.
        val width = if (rotation % 180 == 0) WIDTH else HEIGHT
        val height = if (rotation % 180 == 0) HEIGHT else WIDTH
        // Sixteen bytes of padding per row, so a reader must honour rowStride to get the right
        // pixels.
        val yStride = width + 16
        val y = ByteArray(yStride * height)
        for (row in 0 until height) System.arraycopy(sensor, row * width, y, row * yStride, width)
        val frameSize = width * height
        // In NV21 the chroma after the luma interleaves V then U, so U comes from odd offsets and
        // V from even ones; each plane has frameSize / 4 = 19200 bytes.
        val u = ByteArray(frameSize / 4) { sensor[frameSize + it * 2 + 1] }
        val v = ByteArray(frameSize / 4) { sensor[frameSize + it * 2] }
        return FrameProxy(width, height, rotation, arrayOf(plane(y, yStride), plane(u, width / 2), plane(v, width / 2)))
    }

    /**
     * Pixel stride is 1, and wrap shares the array instead of copying it.
     */
    private fun plane(data: ByteArray, rowStride: Int) = object : ImageProxy.PlaneProxy {
        override fun getRowStride() = rowStride
        override fun getPixelStride() = 1
        override fun getBuffer(): ByteBuffer = ByteBuffer.wrap(data)
    }

    /**
     * The crop rect is the whole frame, setCropRect is ignored and getImage returns null.
     */
    private class FrameProxy(
        private val width: Int,
        private val height: Int,
        private val rotation: Int,
        private val planes: Array<ImageProxy.PlaneProxy>
    ) : ImageProxy {
        var closed = false
        override fun close() { closed = true }
        override fun getCropRect() = Rect(0, 0, width, height)
        override fun setCropRect(rect: Rect?) {}
        override fun getFormat() = ImageFormat.YUV_420_888
        override fun getHeight() = height
        override fun getWidth() = width
        override fun getPlanes() = planes
        override fun getImage() = null
        override fun getImageInfo() = object : ImageInfo {
            override fun getTagBundle() = TagBundle.emptyBundle()
            override fun getTimestamp() = 0L
            // The rotation that FaceCapture reads to turn the frame upright.
            override fun getRotationDegrees() = rotation
            override fun getSensorToBufferTransformMatrix() = Matrix()
            override fun populateExifData(exifBuilder: ExifData.Builder) {}
        }
    }
}
