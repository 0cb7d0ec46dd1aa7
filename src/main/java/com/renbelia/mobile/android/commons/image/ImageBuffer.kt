package com.renbelia.mobile.android.commons.image

/**
 * An NV21 frame: a full-size Y plane followed by interleaved V and U samples at half resolution.
 */
interface ImageBuffer {
    val width: Int
    val height: Int

    /**
     * Writes the frame's NV21 bytes into [dest], which holds at least width * height * 3 / 2 bytes.
     */
    fun fillData(dest: ByteArray)
}
