package com.renbelia.mobile.android.capture.face.ui.models.camera

sealed class CameraState {
    /** The camera permission is not granted, so no camera was opened. */
    object MissingPermissions : CameraState()

    /** The preview and the analysis are bound to the camera. */
    object CameraReady : CameraState()

    data class CameraInitializationError(val cause: CameraError) : CameraState()
}
