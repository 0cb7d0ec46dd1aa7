package com.renbelia.mobile.android.capture.face.ui.models.camera

sealed class CameraError {
    /** CameraX threw an IllegalStateException while starting or binding. */
    object IllegalState : CameraError()

    /** No camera matches the configuration. */
    object UnableToResolveCamera : CameraError()

    data class Unknown(val exception: Throwable) : CameraError()
}
