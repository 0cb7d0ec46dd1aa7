package com.renbelia.mobile.android.commons.image

/**
 * An [ImageBuffer] whose NV21 bytes are held in memory.
 */
class DirectBuffer(
    override val width: Int,
    override val height: Int,
    @JvmField val rawData: ByteArray
) : ImageBuffer {

    override fun fillData(dest: ByteArray) {
        rawData.copyInto(dest, endIndex = width * height * 3 / 2)
    }

    companion object {
        /**
         * A DirectBuffer is returned as it is; any other buffer is filled into a new array.
         */
        @JvmStatic
        fun convert(buffer: ImageBuffer): DirectBuffer =
            buffer as? DirectBuffer ?: DirectBuffer(
                buffer.width,
                buffer.height,
                ByteArray(buffer.width * buffer.height * 3 / 2).also { buffer.fillData(it) }
            )
    }
}
