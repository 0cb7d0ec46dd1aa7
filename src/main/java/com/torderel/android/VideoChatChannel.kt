/*
 * Holds the video chat channel set by MainActivity and tells Dart when a call starts or ends;
 * configureChannel must run first.
 */
package com.torderel.android

import io.flutter.plugin.common.MethodChannel

object VideoChatChannel {
    private lateinit var methodChannel: MethodChannel

    fun configureChannel(channel: MethodChannel) {
        methodChannel = channel
    }

    fun chatDidStart() {
        methodChannel.invokeMethod("chatDidStart", null, null)
    }

    fun chatDidEnd(error: Any?) {
        methodChannel.invokeMethod("chatDidEnd", error)
    }
}
