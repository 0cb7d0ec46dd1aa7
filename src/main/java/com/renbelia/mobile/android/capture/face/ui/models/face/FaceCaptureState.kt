package com.renbelia.mobile.android.capture.face.ui.models.face

sealed class FaceCaptureState {
    data class InvalidFace(val cause: FaceCaptureInvalid) : FaceCaptureState()

    /**
     * @param croppedImage JPEG of the face region.
     */
    class ValidFace(val croppedImage: ByteArray) : FaceCaptureState()
}
