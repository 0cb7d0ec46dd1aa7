/*
 * Shared default settings for face capture and the camera, built once when the file's values are
 * first loaded.
 */
package com.torderel.android.util

import com.renbelia.mobile.android.capture.face.ui.models.camera.CameraConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.face.ImageQuality

/**
 * The arguments are positional, so their order must match FaceCaptureConfiguration's constructor.
 */
val faceCaptureConfiguration = FaceCaptureConfiguration(
    FaceCaptureConfiguration.Defaults.FACE_CENTER,
    ImageQuality.getDefault(),
    true,
    true,
    true,
    3,
    false,
    false
)

/**
 * Built with the no-argument constructor.
 */
val cameraConfiguration: CameraConfiguration = CameraConfiguration()
