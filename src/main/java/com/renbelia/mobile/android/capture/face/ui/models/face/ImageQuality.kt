package com.renbelia.mobile.android.capture.face.ui.models.face

/**
 * The JPEG quality of the cropped image.
 */
enum class ImageQuality(val jpegQuality: Int) {
    LOW(50),
    MEDIUM(80),
    HIGH(95);

    companion object {
        @JvmStatic
        fun getDefault() = MEDIUM
    }
}
