// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
// The camera capture source is a device: it keeps its sinks and which camera it uses, and
// captures nothing.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture

import android.content.Context
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSink
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

class DefaultSurfaceTextureCaptureSourceFactory(logger: Logger, eglCoreFactory: EglCoreFactory)

class DefaultCameraCaptureSource(
    context: Context,
    logger: Logger,
    surfaceTextureCaptureSourceFactory: DefaultSurfaceTextureCaptureSourceFactory
) : VideoSource {
    val sinks = LinkedHashSet<VideoSink>()
    var isCapturing = false
        private set
    private val front = MediaDevice("front", MediaDeviceType.VIDEO_FRONT_CAMERA, 0)
    private val back = MediaDevice("back", MediaDeviceType.VIDEO_BACK_CAMERA, 1)

    /** The camera in use: the front one at first. */
    var device: MediaDevice? = front
        private set

    override fun addVideoSink(sink: VideoSink) {
        sinks.add(sink)
    }

    override fun removeVideoSink(sink: VideoSink) {
        sinks.remove(sink)
    }

    fun start() {
        isCapturing = true
    }

    fun stop() {
        isCapturing = false
    }

    fun switchCamera() {
        device = if (device === front) back else front
    }
}
