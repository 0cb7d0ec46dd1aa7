package com.renbelia.mobile.android.capture.face.ui.models.camera

import androidx.camera.core.CameraSelector

/**
 * Which camera FaceCapture binds; the front one unless told otherwise.
 */
data class CameraConfiguration(
    val lensFacing: Int = CameraSelector.LENS_FACING_FRONT
)
