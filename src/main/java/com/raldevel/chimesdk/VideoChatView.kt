/*
 * Hosts a one-to-one Amazon Chime SDK audio or video call inside a RelativeLayout: a full-size
 * render view for the remote video and a small draggable overlay for the local one. A start method
 * turns a meeting map into a DefaultMeetingSession, registers this view as its observer and starts
 * audio, plus camera capture and video for video calls. SDK callbacks then bind tiles to the two
 * render views, pick an audio route and report call progress to chatStateListener. Touches run
 * through a GestureDetector so the small view can be dragged, snapped to a side or parked mostly
 * off screen behind a handle. endCall, which also runs on detach, stops everything and clears the
 * per-call state.
 */
package com.raldevel.chimesdk

import android.content.Context
import android.graphics.PixelFormat
import android.util.Log
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.RelativeLayout
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAnalyticsObserver
import com.amazonaws.services.chime.sdk.meetings.analytics.EventAttributeName
import com.amazonaws.services.chime.sdk.meetings.analytics.EventName
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AttendeeInfo
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.SignalUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.VolumeUpdate
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileObserver
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultSurfaceTextureCaptureSourceFactory
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.DefaultEglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.device.DeviceChangeObserver
import com.amazonaws.services.chime.sdk.meetings.device.MediaDevice
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.amazonaws.services.chime.sdk.meetings.realtime.RealtimeObserver
import com.amazonaws.services.chime.sdk.meetings.session.CreateAttendeeResponse
import com.amazonaws.services.chime.sdk.meetings.session.CreateMeetingResponse
import com.amazonaws.services.chime.sdk.meetings.session.DefaultMeetingSession
import com.amazonaws.services.chime.sdk.meetings.session.MeetingSessionConfiguration
import com.amazonaws.services.chime.sdk.meetings.utils.logger.ConsoleLogger
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger
import com.google.gson.Gson

/**
 * chatType is compared only with "audio" and "video": "audio" hides both render views and prefers
 * the handset, and only "video" wires the handle clicks.
 */
class VideoChatView (context: Context, private val chatType: String) : RelativeLayout(context),
    VideoTileObserver,
    EventAnalyticsObserver,
    RealtimeObserver,
    DeviceChangeObserver {

    constructor(context: Context) : this(context, "video")

    /**
     * Receives call lifecycle and tile events; every call on it is null-safe, so events are
     * dropped when it is unset.
     */
    var chatStateListener: ChatStateListener? = null

    private lateinit var videoRenderViewBig: DefaultVideoRenderView
    private lateinit var videoRenderViewSmall: DefaultVideoRenderView
    private lateinit var videoHandle1: View
    private lateinit var videoHandle2: View
    private lateinit var gestureDetector: GestureDetector
    private val eglCoreFactory = DefaultEglCoreFactory()
    private val logger = ConsoleLogger()
    private val sourceFactory = DefaultSurfaceTextureCaptureSourceFactory(logger, eglCoreFactory)
    /**
     * One camera source serves both the preview and the call, so preview, call start and endCall
     * all start or stop the same instance.
     */
    private val cameraCaptureSource =
        DefaultCameraCaptureSource(context.applicationContext, logger, sourceFactory)

    /**
     * Non-null only between a start method and endCall; public controls do nothing while it is
     * null.
     */
    private var audioVideo: AudioVideoFacade? = null
    /**
     * Tile ids of the bound local and remote videos; onVideoTileAdded and onVideoTileRemoved use
     * them to decide which render view gets which tile.
     */
    private var localTile: Int? = null
    private var remoteTile: Int? = null
    private var mUserId: String = ""
    /**
     * Set from the first joining attendee whose external id differs from mUserId; the empty value
     * means nobody else has joined yet.
     */
    private var othersUserId: String = ""

    private val screenW = getScreenWidth(context)
    private val screenH = getScreenHeight(context)
    private val statusBarH = getStatusBarHeight(context)
    private val viewW = dp2px(context, 120)
    private val viewH = dp2px(context, 220)
    private val handleH = dp2px(context, 200)
    private val minMargin = dp2px(context, 20)

    /**
     * Last translation set by dragging or a handle click; checkMoveVideoOut reads it after the
     * finger lifts.
     */
    private var mTranslationX = 0f
    private var mTranslationY = 0f
    private val moveOutThreshold = 0.3f

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.video_chat_view, this)

        videoRenderViewBig = view.findViewById(R.id.video_surface_big)
        videoRenderViewSmall = view.findViewById(R.id.video_surface_small)
        // Translucent surfaces plus a media-overlay Z order on the small view keep it drawn above
        // the big surface.
        videoRenderViewBig.holder.setFormat(PixelFormat.TRANSLUCENT)
        videoRenderViewSmall .holder.setFormat(PixelFormat.TRANSLUCENT)
        videoRenderViewSmall.setZOrderMediaOverlay(true)

        videoHandle1 = view.findViewById(R.id.video_handle1)
        videoHandle2 = view.findViewById(R.id.video_handle2)

        // Without camera and microphone permission both views start hidden; startVideoCall checks
        // again and can show them.
        if (chatType == "audio" || !(hasCameraAndMicPermission(context))) {
            videoRenderViewBig.visibility = GONE
            videoRenderViewSmall.visibility = GONE
        }

        if (chatType == "video") {
            // This handle shows while the small view is parked off the right edge; a click brings
            // it back to the right margin and hides the handle.
            videoHandle1.setOnClickListener {
                mTranslationX = -minMargin.toFloat()
                videoRenderViewSmall.translationX = mTranslationX
                it.visibility = INVISIBLE
            }
            videoHandle2.setOnClickListener {
                // Brings the view back from the left edge: an X translation of -(screenW - viewW)
                // + minMargin puts its left edge minMargin from the screen's left.
                mTranslationX = -(screenW - viewW).toFloat() + minMargin
                videoRenderViewSmall.translationX = mTranslationX
                it.visibility = INVISIBLE
            }
        }

        gestureDetector = GestureDetector(context, GestureListener())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Observers are removed before endCall, which then clears audioVideo.
        audioVideo?.removeEventAnalyticsObserver(this)
        audioVideo?.removeVideoTileObserver(this)
        endCall()
    }

    private fun initMeeting(map: HashMap<String, Any>) {
        // The map is turned into JSON and parsed back so Gson builds the typed MeetingData the SDK
        // responses need.
        val jsonString = Gson().toJson(map)
        val meetingData = Gson().fromJson(jsonString, MeetingData::class.java)
        mUserId = meetingData.attendee.externalUserId
        val meetingSessionConfig = MeetingSessionConfiguration(
            CreateMeetingResponse(meetingData.meeting),
            CreateAttendeeResponse(meetingData.attendee)
        )
        val logger: Logger = ConsoleLogger()
        val meetingSession = DefaultMeetingSession(
            meetingSessionConfig,
            logger,
            context.applicationContext,
            eglCoreFactory
        )
        audioVideo = meetingSession.audioVideo
        // Each observer is removed before it is added so this view stays registered only once.
        audioVideo?.let {
            it.removeEventAnalyticsObserver(this)
            it.addEventAnalyticsObserver(this)
            it.removeRealtimeObserver(this)
            it.addRealtimeObserver(this)
            it.removeDeviceChangeObserver(this)
            it.addDeviceChangeObserver(this)
        }
    }

    fun setMicMute() {
        audioVideo?.realtimeLocalMute()
    }

    fun setMicUnmute() {
        audioVideo?.realtimeLocalUnmute()
    }

    fun setCameraOn() {
        audioVideo?.startLocalVideo()
    }

    fun setCameraOff() {
        audioVideo?.stopLocalVideo()
    }

    /**
     * Without a session, the listener is told here directly; with one, this method leaves that to
     * the observers such as onEventReceived.
     */
    fun endCall() {
        if (audioVideo != null) {
            audioVideo?.stopLocalVideo()
            audioVideo?.stopRemoteVideo()
            audioVideo?.stop()
        } else
            chatStateListener?.onChatEnded()
        // The preview also runs the camera without a session.
        cameraCaptureSource.stop()
        audioVideo = null
        localTile = null
        remoteTile = null
        mUserId = ""
        othersUserId = ""
    }

    /**
     * Draws camera frames straight into the big view before any session exists; onVideoTileAdded
     * removes this sink once a tile arrives.
     */
    fun startLocalVideoPreview() {
        cameraCaptureSource.start()
        videoRenderViewBig.init(eglCoreFactory)
        cameraCaptureSource.addVideoSink(videoRenderViewBig)
    }

    /**
     * Shows the render views only if permission now exists, then needs initMeeting before the
     * session calls below.
     */
    fun startVideoCall(map: HashMap<String, Any>) {
        if (videoRenderViewBig.visibility != VISIBLE) {
            if (hasCameraAndMicPermission(context)) {
                videoRenderViewBig.visibility = VISIBLE
                videoRenderViewSmall.visibility = VISIBLE
            }
        }

        initMeeting(map)

        audioVideo?.let {
            it.start()
            it.startRemoteVideo()
            // The camera must run before startLocalVideo gets it as the source, and the tile
            // observer is added last, after video has started.
            cameraCaptureSource.start()
            it.startLocalVideo(cameraCaptureSource)
            it.removeVideoTileObserver(this)
            it.addVideoTileObserver(this)
        }
    }

    fun startAudioCall(map: HashMap<String, Any>) {
        initMeeting(map)
        audioVideo?.start()
    }

    // The facade's switchCamera only turns its internal camera, so the capture source in use is
    // switched, and only when it faces the other way.
    fun changeFrontCamera() {
        if (cameraCaptureSource.device?.type != MediaDeviceType.VIDEO_FRONT_CAMERA)
            cameraCaptureSource.switchCamera()
    }

    fun changeBackCamera() {
        if (cameraCaptureSource.device?.type != MediaDeviceType.VIDEO_BACK_CAMERA)
            cameraCaptureSource.switchCamera()
    }

    /**
     * Only a meeting ending or failing reaches the listener; every other event is only logged.
     */
    override fun onEventReceived(name: EventName, attributes: Map<EventAttributeName, Any>) {
        Log.v("------", "onEventReceived: ${name.name}, attributes: $attributes")
        when (name) {
            EventName.meetingEnded,
            EventName.meetingFailed -> {
                chatStateListener?.onChatEnded()
            }
            else -> {
            }
        }
    }

    override fun onAudioDeviceChanged(freshAudioDeviceList: List<MediaDevice>) {
        // Device changes that arrive with no session are ignored.
        audioVideo ?: return

        chooseAudioDevice(audioVideo!!, freshAudioDeviceList)
    }

    override fun onVideoTileAdded(tileState: VideoTileState) {
        Log.v(
            "------",
            "Video tile added, titleId: ${tileState.tileId}, isLocalTile: ${tileState.isLocalTile},"
        )
        // From the first tile on, the big view shows bound tiles rather than the raw preview.
        cameraCaptureSource.removeVideoSink(videoRenderViewBig)
        val tileId = tileState.tileId
        // Local tile: big view while there is no remote tile, otherwise the small one. Remote
        // tile: always the big view, and an existing local tile moves to the small view.
        if (tileState.isLocalTile) {
            localTile = tileId
            if (remoteTile == null) {
                videoRenderViewBig.visibility = VISIBLE
                audioVideo?.bindVideoView(videoRenderViewBig, tileId)
            } else {
                videoRenderViewSmall.visibility = VISIBLE
                audioVideo?.bindVideoView(videoRenderViewSmall, tileId)
            }
        } else {
            remoteTile = tileId
            videoRenderViewBig.visibility = VISIBLE
            audioVideo?.bindVideoView(videoRenderViewBig, tileId)
            localTile?.let {
                videoRenderViewSmall.visibility = VISIBLE
                audioVideo?.bindVideoView(videoRenderViewSmall, it)
            }
        }
        chatStateListener?.onVideoAdded(tileState.isLocalTile)
    }

    override fun onVideoTileRemoved(tileState: VideoTileState) {
        Log.v(
            "------",
            "Video tile removed, titleId: ${tileState.tileId}, isLocalTile: ${tileState.isLocalTile}"
        )
        // Unbinding first stops frames before the views are hidden.
        audioVideo?.unbindVideoView(tileState.tileId)

        // The remote tile is in the big view. The local tile is in the small view, or in the big one
        // while no remote tile exists.
        if (tileState.isLocalTile) {
            localTile = null
            videoRenderViewSmall.visibility = INVISIBLE
            if (remoteTile == null) videoRenderViewBig.visibility = INVISIBLE
        } else {
            remoteTile = null
            videoRenderViewBig.visibility = INVISIBLE
        }
        chatStateListener?.onVideoRemoved(tileState.isLocalTile)
    }

    override fun onVideoTilePaused(tileState: VideoTileState) {
        chatStateListener?.onVideoPaused(tileState.isLocalTile)
    }

    override fun onVideoTileResumed(tileState: VideoTileState) {
        chatStateListener?.onVideoResumed(tileState.isLocalTile)
    }

    override fun onVideoTileSizeChanged(tileState: VideoTileState) {}

    override fun onAttendeesDropped(attendeeInfo: Array<AttendeeInfo>) {
        for (attendee in attendeeInfo)
            Log.v("------", "onAttendeesDropped... externalUserId=${attendee.externalUserId}")
    }

    /**
     * Any attendee leaving ends the chat for this view.
     */
    override fun onAttendeesLeft(attendeeInfo: Array<AttendeeInfo>) {
        for (attendee in attendeeInfo)
            Log.v("------", "onAttendeesLeft... externalUserId=${attendee.externalUserId}")
        chatStateListener?.onChatEnded()
    }

    override fun onAttendeesMuted(attendeeInfo: Array<AttendeeInfo>) {
    }

    override fun onAttendeesUnmuted(attendeeInfo: Array<AttendeeInfo>) {
    }

    override fun onAttendeesJoined(attendeeInfo: Array<AttendeeInfo>) {
        for (attendee in attendeeInfo) {
            Log.v("------", "onAttendeesJoined, externalUserId=${attendee.externalUserId}")
            // Only the first other attendee counts: that starts the chat and picks an audio route
            // once the call really has two sides.
            if (attendee.externalUserId != mUserId && othersUserId == "") {
                othersUserId = attendee.externalUserId
                chatStateListener?.onChatStarted()
                chooseAudioDevice(audioVideo!!, audioVideo!!.listAudioDevices())
            }
        }
    }

    override fun onSignalStrengthChanged(signalUpdates: Array<SignalUpdate>) {
    }

    override fun onVolumeChanged(volumeUpdates: Array<VolumeUpdate>) {
    }

    /**
     * Routes audio by priority: Bluetooth, wired headset, USB headset, then the handset for audio
     * calls or the speaker otherwise. Example: a video call listing a wired headset and the
     * speaker picks the headset; if nothing matches, the route is left as it is.
     */
    private fun chooseAudioDevice(audioVideo: AudioVideoFacade, deviceList: List<MediaDevice>) {
        val defaultAudio =
            if (chatType == "audio") MediaDeviceType.AUDIO_HANDSET else MediaDeviceType.AUDIO_BUILTIN_SPEAKER

        (deviceList.firstOrNull { it.type == MediaDeviceType.AUDIO_BLUETOOTH }
            ?: deviceList.firstOrNull { it.type == MediaDeviceType.AUDIO_WIRED_HEADSET }
            ?: deviceList.firstOrNull { it.type == MediaDeviceType.AUDIO_USB_HEADSET }
            ?: deviceList.firstOrNull { it.type == defaultAudio })
            ?.run {
                audioVideo.chooseAudioDevice(this)
            }
    }

    private inner class GestureListener : GestureDetector.SimpleOnGestureListener() {
        /**
         * Returning false on a touch that misses the small view (or while a handle shows) makes
         * the view decline that gesture, so no scroll follows.
         */
        override fun onDown(e: MotionEvent) = isTapOnVideo(e)

        override fun onScroll(
            e1: MotionEvent,
            e2: MotionEvent,
            distanceX: Float,
            distanceY: Float
        ): Boolean {
            val view = videoRenderViewSmall
            // distanceX and distanceY are the previous point minus the current one, so subtracting
            // them moves the view with the finger.
            mTranslationX = view.translationX - distanceX
            mTranslationY = view.translationY - distanceY
            view.translationX = mTranslationX
            view.translationY = mTranslationY
            return true
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val handled = gestureDetector.onTouchEvent(event)
        // Snapping runs on every lift or cancel, whether or not a drag happened.
        if (event.action == MotionEvent.ACTION_UP || event.action == MotionEvent.ACTION_CANCEL) {
            checkMoveVideoOut()
        }
        return handled
    }

    /**
     * Clamps Y into [-(screenH - viewH), -minMargin]. Example: screenH 2000, viewH 550, minMargin
     * 50 gives [-1450, -50], so a Y of 100 becomes -50.
     */
    private fun getCorrectY() = mTranslationY.coerceAtLeast(-(screenH - viewH).toFloat())
        .coerceAtMost(-minMargin.toFloat())

    /**
     * Decides where the small view rests after a drag. Example with screenW 1080, viewW 300: X
     * above 90 parks it off the right, X below -870 parks it off the left, X at or below -390
     * snaps to the left margin, anything else to the right.
     */
    private fun checkMoveVideoOut() {
        var toShow = 0
        if (mTranslationX > viewW * moveOutThreshold) { // 右边超过30%
            videoRenderViewSmall
                .animate()
                .translationXBy(viewW * 0.8f)
                .translationY(getCorrectY())
                .setDuration(200)

            toShow = 1
        } else if (mTranslationX < -(screenW - viewW * (1 - moveOutThreshold))) { // 左边超过30%
            videoRenderViewSmall
                .animate()
                .translationXBy(-viewW * 0.8f)
                .translationY(getCorrectY())
                .setDuration(200)

            toShow = 2
        } else if (mTranslationX <= -(screenW - viewW) / 2) {
            videoRenderViewSmall
                .animate()
                .translationX(-(screenW - viewW).toFloat() + minMargin)
                .translationY(getCorrectY())
                .setDuration(200)
        } else {
            videoRenderViewSmall
                .animate()
                .translationX(-minMargin.toFloat())
                .translationY(getCorrectY())
                .setDuration(200)
        }

        // 0 hides both handles, so snapping to a side removes any handle still shown.
        showHandle(toShow)
    }

    private fun showHandle(direct: Int) {
        videoHandle1.visibility = INVISIBLE
        videoHandle2.visibility = INVISIBLE
        when (direct) {
            // The 250 ms delay outlasts the 200 ms animation, so the handle is placed against the
            // view's final Y.
            1 -> postDelayed({
                // Centers the handle on the view's height: with viewH 220dp and handleH 200dp it
                // sits 10dp below the view's top.
                videoHandle1.y = videoRenderViewSmall.y + (viewH - handleH) / 2
                videoHandle1.visibility = VISIBLE
            }, 250)
            2 -> postDelayed({
                videoHandle2.y = videoRenderViewSmall.y + (viewH - handleH) / 2
                videoHandle2.visibility = VISIBLE
            }, 250)
        }
    }

    /**
     * While a handle is visible the parked view can't be dragged; the handle's click brings it
     * back.
     */
    private fun isTapOnVideo(e: MotionEvent): Boolean {
        if (videoHandle1.visibility == VISIBLE || videoHandle2.visibility == VISIBLE) {
            return false
        }

        val x = e.x
        val y = e.y
        // The bounds are computed as if the untranslated small view sat with its right edge at
        // screenW and its bottom edge at screenH, and the status bar height is added to the Y
        // bounds.
        val left = screenW - viewW + videoRenderViewSmall.translationX
        val right = left + viewW
        val top = screenH - viewH + videoRenderViewSmall.translationY + statusBarH
        val bottom = top + viewH
        return x in left..right && y in top..bottom
    }
}
