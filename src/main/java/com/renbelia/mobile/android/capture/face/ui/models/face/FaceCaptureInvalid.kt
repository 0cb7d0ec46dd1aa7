/*
 * The reasons an InvalidFace state can give for rejecting a frame. All are singletons except
 * AnalysisError, which carries the throwable raised while the frame was analysed.
 */
package com.renbelia.mobile.android.capture.face.ui.models.face

sealed class FaceCaptureInvalid {
    data class AnalysisError(val cause: Throwable) : FaceCaptureInvalid()
    object NoFaceDetected : FaceCaptureInvalid()
    object MultipleFacesDetected : FaceCaptureInvalid()
    object FaceTooBig : FaceCaptureInvalid()
    object FaceTooSmall : FaceCaptureInvalid()
    object FaceNotCentered : FaceCaptureInvalid()
    object FaceNotStraight : FaceCaptureInvalid()
    object EyesClosed : FaceCaptureInvalid()
    object FaceNotStable : FaceCaptureInvalid()
    object EnvironmentTooDark : FaceCaptureInvalid()
}
