// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only. The
// observers hear of each event later, on the main thread, as from a media session.
package com.amazonaws.services.chime.sdk.meetings.audiovideo

import android.content.Context
import android.media.AudioDeviceCallback
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.os.Handler
import android.os.Looper
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.analytics.EventName
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

/**
 * Stands in for the session without sending media. start, stop and local video post their observer
 * callbacks to the main looper, so the callbacks run after the caller returns. A test must
 * therefore let the looper run before checking their effects. Mute, bound views and the chosen
 * audio device are only recorded in fields that tests read.
 */
data class AttendeeInfo(val attendeeId: String, val externalUserId: String)

class SignalUpdate

class VolumeUpdate

interface AudioVideoFacade {
    fun start()
    fun stop()
    fun startLocalVideo()
    fun startLocalVideo(source: VideoSource)
    fun stopLocalVideo()
    fun startRemoteVideo()
    fun stopRemoteVideo()
    fun realtimeLocalMute(): Boolean
    fun realtimeLocalUnmute(): Boolean
    fun bindVideoView(videoView: VideoRenderView, tileId: Int)
    fun unbindVideoView(tileId: Int)
    fun listAudioDevices(): List<MediaDevice>
    fun chooseAudioDevice(mediaDevice: MediaDevice)
    fun addEventAnalyticsObserver(observer: EventAnalyticsObserver)
    fun removeEventAnalyticsObserver(observer: EventAnalyticsObserver)
    fun addRealtimeObserver(observer: RealtimeObserver)
    fun removeRealtimeObserver(observer: RealtimeObserver)
    fun addDeviceChangeObserver(observer: DeviceChangeObserver)
    fun removeDeviceChangeObserver(observer: DeviceChangeObserver)
    fun addVideoTileObserver(observer: VideoTileObserver)
    fun removeVideoTileObserver(observer: VideoTileObserver)
}

class DefaultAudioVideoFacade(
    context: Context,
    private val configuration: MeetingSessionConfiguration,
    private val logger: Logger
) : AudioVideoFacade {
    private val main = Handler(Looper.getMainLooper())
    private val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    private val eventObservers = LinkedHashSet<EventAnalyticsObserver>()
    private val realtimeObservers = LinkedHashSet<RealtimeObserver>()
    private val deviceObservers = LinkedHashSet<DeviceChangeObserver>()
    private val tileObservers = LinkedHashSet<VideoTileObserver>()
    private val boundViews = HashMap<Int, VideoRenderView>()
    private val self = AttendeeInfo(configuration.credentials.attendeeId, configuration.credentials.externalUserId)
    private var localTile: VideoTileState? = null
    private var nextTileId = 1

    var isStarted = false
        private set
    var isRemoteVideoOn = false
        private set
    var isMuted = false
        private set
    var activeAudioDevice: MediaDevice? = null
        private set

    private val audioDeviceCallback = object : AudioDeviceCallback() {
        override fun onAudioDevicesAdded(addedDevices: Array<out AudioDeviceInfo>) = devicesChanged()
        override fun onAudioDevicesRemoved(removedDevices: Array<out AudioDeviceInfo>) = devicesChanged()
    }

    private fun devicesChanged() {
        val devices = listAudioDevices()
        deviceObservers.toList().forEach { it.onAudioDeviceChanged(devices) }
    }

    /** Each observer present when the event is delivered hears of it. */
    private fun <T> later(observers: Collection<T>, event: (T) -> Unit) {
        main.post { observers.toList().forEach(event) }
    }

    override fun start() {
        if (isStarted) return
        isStarted = true
        logger.info(TAG, "Meeting ${configuration.meetingId} started")
        audioManager.registerAudioDeviceCallback(audioDeviceCallback, main)
        later(eventObservers) { it.onEventReceived(EventName.meetingStartSucceeded, emptyMap()) }
        later(realtimeObservers) { it.onAttendeesJoined(arrayOf(self)) }
    }

    override fun stop() {
        if (!isStarted) return
        isStarted = false
        audioManager.unregisterAudioDeviceCallback(audioDeviceCallback)
        later(eventObservers) { it.onEventReceived(EventName.meetingEnded, emptyMap()) }
    }

    override fun startLocalVideo() {
        if (localTile != null) return
        val tile = VideoTileState(nextTileId++, self.attendeeId, isLocalTile = true)
        localTile = tile
        later(tileObservers) { it.onVideoTileAdded(tile) }
    }

    /**
     * Here the source is ignored and this starts the same fake local tile as the overload above,
     * whereas the Chime SDK sends video from the given source.
     */
    override fun startLocalVideo(source: VideoSource) {
        startLocalVideo()
    }

    override fun stopLocalVideo() {
        val tile = localTile ?: return
        localTile = null
        later(tileObservers) { it.onVideoTileRemoved(tile) }
    }

    override fun startRemoteVideo() {
        isRemoteVideoOn = true
    }

    override fun stopRemoteVideo() {
        isRemoteVideoOn = false
    }

    override fun realtimeLocalMute(): Boolean {
        isMuted = true
        return true
    }

    override fun realtimeLocalUnmute(): Boolean {
        isMuted = false
        return true
    }

    override fun bindVideoView(videoView: VideoRenderView, tileId: Int) {
        boundViews.entries.removeAll { it.value === videoView }
        unbindVideoView(tileId)
        boundViews[tileId] = videoView
        (videoView as? DefaultVideoRenderView)?.tileId = tileId
    }

    override fun unbindVideoView(tileId: Int) {
        (boundViews.remove(tileId) as? DefaultVideoRenderView)?.tileId = null
    }

    override fun listAudioDevices(): List<MediaDevice> =
        audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS).map {
            MediaDevice(it.productName.toString(), MediaDeviceType.fromAudioDeviceInfo(it.type), it.id)
        }.filter { it.type != MediaDeviceType.OTHER }

    override fun chooseAudioDevice(mediaDevice: MediaDevice) {
        activeAudioDevice = mediaDevice
        audioManager.mode = AudioManager.MODE_IN_COMMUNICATION
        audioManager.isSpeakerphoneOn = mediaDevice.type == MediaDeviceType.AUDIO_BUILTIN_SPEAKER
    }

    override fun addEventAnalyticsObserver(observer: EventAnalyticsObserver) { eventObservers.add(observer) }
    override fun removeEventAnalyticsObserver(observer: EventAnalyticsObserver) { eventObservers.remove(observer) }
    override fun addRealtimeObserver(observer: RealtimeObserver) { realtimeObservers.add(observer) }
    override fun removeRealtimeObserver(observer: RealtimeObserver) { realtimeObservers.remove(observer) }
    override fun addDeviceChangeObserver(observer: DeviceChangeObserver) { deviceObservers.add(observer) }
    override fun removeDeviceChangeObserver(observer: DeviceChangeObserver) { deviceObservers.remove(observer) }
    override fun addVideoTileObserver(observer: VideoTileObserver) { tileObservers.add(observer) }
    override fun removeVideoTileObserver(observer: VideoTileObserver) { tileObservers.remove(observer) }

    private companion object {
        const val TAG = "AudioVideo"
    }
}
