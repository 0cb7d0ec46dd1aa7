package com.renbelia.mobile.android.capture.face.ui.models.camera

sealed class CameraError {
    /** CameraX threw an IllegalStateException, such as a lifecycle already destroyed. */
    object IllegalState : CameraError()

    /** No camera matches the configuration. */
    object UnableToResolveCamera : CameraError()

    data class Unknown(val exception: Throwable) : CameraError()
}
