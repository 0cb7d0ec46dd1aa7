/*
 * Wraps an image buffer with a turn in degrees so its width, height and filled data reflect the
 * rotation, and folds repeated turns into one wrapper over the unrotated source.
 */
package com.renbelia.mobile.android.core.image

import com.renbelia.mobile.android.commons.image.ImageBuffer
import com.renbelia.mobile.android.core.yuvtools.YuvTools

data class RotationBuffer(
    val raw: ImageBuffer,
    val rotationDegrees: Int
) : ImageBuffer {
    // Quarter turns swap width and height
    private val swapsDimensions: Boolean = rotationDegrees % 180 != 0

    /**
     * For example, 90 degrees on a 640x480 raw gives height 640 and width 480.
     */
    override val height: Int = if (swapsDimensions) raw.width else raw.height

    override val width: Int = if (swapsDimensions) raw.height else raw.width

    override fun fillData(dest: ByteArray) =
        if (rotationDegrees == 0) {
            raw.fillData(dest)
        } else {
            YuvTools.yuvRotate(raw, dest, rotationDegrees)
        }
}

fun ImageBuffer.rotateBy(degrees: Int): RotationBuffer =
    if (this is RotationBuffer) {
        val (raw, rotationDegrees) = this
        // The angles are summed without wrapping, so 270 plus 180 gives 450.
        RotationBuffer(raw, rotationDegrees + degrees)
    } else RotationBuffer(this, degrees)
