/*
 * Checks at runtime whether the app currently holds both the camera and the microphone permission,
 * and returns true only when both are granted.
 */
package com.raldevel.chimesdk

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat

fun hasCameraAndMicPermission(context: Context): Boolean {
    val cameraPermission =
        ContextCompat.checkSelfPermission(context,
            Manifest.permission.CAMERA
        )
    val micPermission =
        ContextCompat.checkSelfPermission(context,
            Manifest.permission.RECORD_AUDIO
        )
    return cameraPermission == PackageManager.PERMISSION_GRANTED &&
            micPermission == PackageManager.PERMISSION_GRANTED
}
