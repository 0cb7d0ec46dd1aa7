package com.renbelia.mobile.android.capture.face.ui.models.face

import android.graphics.PointF

/**
 * @param ovalCenterRatio where the face must be centred, as fractions of the frame's width and
 * height.
 * @param imageQuality JPEG quality of the cropped image.
 * @param requireValidAngle a turned or tilted head is reported as FaceNotStraight.
 * @param requireEyesOpen closed eyes are reported as EyesClosed.
 * @param requireBrightEnvironment a dark frame is reported as EnvironmentTooDark.
 * @param requiredStableFrames how many frames in a row the face must hold still.
 * @param allowMultipleFaces with several faces the largest is taken instead of reporting
 * MultipleFacesDetected.
 * @param tightCrop the image is cropped to the face box alone instead of the box with a margin.
 */
data class FaceCaptureConfiguration(
    val ovalCenterRatio: PointF,
    val imageQuality: ImageQuality,
    val requireValidAngle: Boolean,
    val requireEyesOpen: Boolean,
    val requireBrightEnvironment: Boolean,
    val requiredStableFrames: Int,
    val allowMultipleFaces: Boolean,
    val tightCrop: Boolean
) {
    object Defaults {
        @JvmField
        val FACE_CENTER = PointF(0.5f, 0.5f)
    }
}
