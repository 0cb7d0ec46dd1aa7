/*
 * Keeps the general Flutter channel given by MainActivity and uses it to send face capture images
 * to Dart, passing Dart's reply to the caller's callback; configureChannel must run first.
 */
package com.torderel.android

import io.flutter.plugin.common.MethodChannel

object NativeMethodChannel {
    private lateinit var methodChannel: MethodChannel

    fun configureChannel(channel: MethodChannel) {
        methodChannel = channel
    }

    fun onFaceCapturedAuto(imageBase64: String, callback: MethodChannel.Result) {
        methodChannel.invokeMethod("onFaceCapturedAuto", imageBase64, callback)
    }

    fun onFaceCapturedManual(imageBase64: String, callback: MethodChannel.Result) {
        methodChannel.invokeMethod("onFaceCapturedManual", imageBase64, callback)
    }

    fun onFaceVerifyCompleted() {
        methodChannel.invokeMethod("onFaceVerifyCompleted", null)
    }
}
