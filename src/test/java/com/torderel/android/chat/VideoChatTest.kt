/*
 * Robolectric tests that drive the chat platform view through a Driver and check the view, its
 * session and the messages sent to the Flutter side. `open` creates a view with a script command
 * and `call` sends one method on the VIDEO_CHAT channel. Both settle the driver before any
 * assertion runs. VideoChatView's private `audioVideo` and `cameraCaptureSource` fields are read
 * by reflection, so renaming either field breaks these tests at run time. Messages sent to Flutter
 * are read back from `driver.flutter.received`.
 */
package com.torderel.android.chat

import android.Manifest
import android.content.Context
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.view.View
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.DefaultVideoRenderView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.VideoTileState
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.capture.DefaultCameraCaptureSource
import com.amazonaws.services.chime.sdk.meetings.device.MediaDeviceType
import com.raldevel.chimesdk.R
import com.raldevel.chimesdk.VideoChatView
import com.torderel.android.example.CHAT_VIEW
import com.torderel.android.example.Driver
import com.torderel.android.example.VIDEO_CHAT
import io.flutter.plugin.common.PluginRegistry
import io.flutter.plugin.platform.PlatformViewsController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.AudioDeviceInfoBuilder

@RunWith(RobolectricTestRunner::class)
class VideoChatTest {
    private val app = RuntimeEnvironment.getApplication()
    private val driver = Driver()
    /**
     * Meeting and attendee JSON, given through `Driver.parse` as the arguments of startVideoCall
     * and startAudioCall; the attendee id "a-1" becomes the session's own attendee.
     */
    private val meeting = """{"meeting":{"meetingId":"m-1","mediaPlacement":{"audioHostUrl":"a",
        "audioFallbackUrl":"b","signalingUrl":"c","turnControlUrl":"d"}},"attendee":{"attendeeId":"a-1","externalUserId":"me","joinToken":"t"}}"""

    private fun open(type: String): VideoChatView {
        driver.run("""view $CHAT_VIEW {"type":"$type"}""")
        // `!!` makes the test fail at once if the command created no chat view.
        return firstChatView()!!
    }

    private fun call(method: String, arguments: Any? = null) {
        driver.flutter.call(VIDEO_CHAT, method, arguments)
        // Settling after every call means each assertion sees the state after the call has run,
        // not just after it was queued.
        driver.settle()
    }

    /**
     * `getDeclaredField` throws NoSuchFieldException for a wrong name, and the cast to T is
     * unchecked, so a wrong type only fails where the value is used.
     */
    private fun <T> field(view: VideoChatView, name: String) =
        VideoChatView::class.java.getDeclaredField(name).apply { isAccessible = true }.get(view) as T

    private fun session(view: VideoChatView) = field<DefaultAudioVideoFacade?>(view, "audioVideo")

    private fun surface(view: VideoChatView, id: Int) = view.findViewById<DefaultVideoRenderView>(id)

    private fun sent(method: String) = driver.flutter.received.filter { it.second == method }

    private fun startVideoCall(): VideoChatView {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        val view = open("video")
        call("startVideoCall", Driver.parse(meeting))
        return view
    }

    @Test
    fun chatViewPluginRegistersTheViewFactoryBothWays() {
        // A non-null parent shows that the driver's `view` command put the view into the
        // hierarchy.
        assertTrue(open("video").parent != null)

        val controller = PlatformViewsController()
        // Registers a second way, through a Registrar whose only override is
        // `platformViewRegistry`, then creates view 1 with null arguments.
        ChatViewPlugin.registerWith(object : PluginRegistry.Registrar {
            override fun platformViewRegistry() = controller
        })
        assertTrue(controller.createView(app, CHAT_VIEW, 1, null).getView() is VideoChatView)
    }

    @Test
    fun theFirstOtherAttendeeJoiningStartsTheChatOnce() {
        val view = startVideoCall()
        assertTrue(session(view)!!.isStarted)
        assertTrue(sent("chatDidStart").isEmpty())

        driver.run("sdk joined you")
        driver.run("sdk joined third")
        assertEquals(1, sent("chatDidStart").size)
    }

    @Test
    fun videoTilesGoToTheBigAndSmallViews() {
        val view = startVideoCall()
        // The stub session numbers tiles from 1, so the first local tile is 1 and holds the big
        // view while no remote tile exists.
        assertEquals(1, surface(view, R.id.video_surface_big).tileId)

        driver.run("sdk tile 7")
        assertEquals(7, surface(view, R.id.video_surface_big).tileId)
        assertEquals(1, surface(view, R.id.video_surface_small).tileId)
        assertEquals(View.VISIBLE, surface(view, R.id.video_surface_small).visibility)

        // Removed tiles are forgotten: with the remote tile gone, the new local tile takes the big view.
        call("muteVideo")
        // Called directly because the stub's stopLocalVideo removes only the local tile; after
        // this no tile is left, so the next local tile (id 2) goes big.
        view.onVideoTileRemoved(VideoTileState(7, "remote", isLocalTile = false))
        call("resumeVideo")
        assertEquals(2, surface(view, R.id.video_surface_big).tileId)
        assertEquals(View.VISIBLE, surface(view, R.id.video_surface_big).visibility)
    }

    @Test
    fun callControlsReachTheSession() {
        val view = startVideoCall()
        val session = session(view)!!
        val camera = field<DefaultCameraCaptureSource>(view, "cameraCaptureSource")
        call("muteAudio")
        assertTrue(session.isMuted)
        call("resumeAudio")
        assertFalse(session.isMuted)

        call("muteVideo")
        assertEquals(View.INVISIBLE, surface(view, R.id.video_surface_small).visibility)
        call("resumeVideo")
        // Id 2, because the first local tile took 1 and muteVideo then resumeVideo starts a new
        // local tile.
        assertEquals(2, surface(view, R.id.video_surface_big).tileId)

        call("changeBackCamera")
        assertEquals(MediaDeviceType.VIDEO_BACK_CAMERA, camera.device!!.type)
        call("changeFrontCamera")
        // The stub's switchCamera toggles between front and back, so staying on the front camera
        // after a second call shows the view switches only when not already on the front one.
        call("changeFrontCamera")
        assertEquals(MediaDeviceType.VIDEO_FRONT_CAMERA, camera.device!!.type)

        call("startLocalVideoPreview")
        assertTrue(camera.sinks.contains(surface(view, R.id.video_surface_big)))
    }

    @Test
    fun endingTheCallTellsTheFlutterSide() {
        // With no chat view open, endCall answers with error code "102" instead of ending
        // anything.
        assertEquals("102", driver.flutter.call(VIDEO_CHAT, "endCall")!!.code)
        val preview = open("video")
        call("startLocalVideoPreview")
        call("endCall")
        // A preview-only view still sends exactly one chatDidEnd, with null arguments, and its
        // camera stops capturing.
        assertEquals(listOf(null), sent("chatDidEnd").map { it.third })
        assertFalse(field<DefaultCameraCaptureSource>(preview, "cameraCaptureSource").isCapturing)

        val view = startVideoCall()
        driver.run("sdk tile 7")
        call("endCall")
        assertEquals(2, sent("chatDidEnd").size)
        assertEquals(null, session(view))

        // A new call starts afresh: its local tile takes the big view.
        call("startVideoCall", Driver.parse(meeting))
        assertEquals(1, surface(view, R.id.video_surface_big).tileId)
        driver.run("sdk left you")
        // The leave command ends the chat too, giving the third chatDidEnd.
        assertEquals(3, sent("chatDidEnd").size)
    }

    @Test
    fun audioOutputPrefersHeadsetsThenHandsetForAudioOrSpeakerForVideo() {
        val audio = app.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        fun device(type: Int) = AudioDeviceInfoBuilder.newBuilder().setType(type).build()
        // The shadow AudioManager returns these devices, which the stub's listAudioDevices maps to
        // MediaDeviceTypes.
        shadowOf(audio).setOutputDevices(
            listOf(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER), device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE))
        )
        val view = open("audio")
        assertEquals(View.GONE, surface(view, R.id.video_surface_big).visibility)
        call("startAudioCall", Driver.parse(meeting))
        driver.run("sdk joined you")
        // Given a speaker and an earpiece, an audio call picks the handset; the stub turns the
        // speakerphone on only for AUDIO_BUILTIN_SPEAKER.
        assertEquals(MediaDeviceType.AUDIO_HANDSET, session(view)!!.activeAudioDevice!!.type)
        assertFalse(audio.isSpeakerphoneOn)

        call("endCall")
        shadowOf(audio).setOutputDevices(
            listOf(device(AudioDeviceInfo.TYPE_BUILTIN_EARPIECE), device(AudioDeviceInfo.TYPE_WIRED_HEADSET))
        )
        call("startAudioCall", Driver.parse(meeting))
        driver.run("sdk joined you")
        // Given an earpiece and a wired headset, the headset wins.
        assertEquals(MediaDeviceType.AUDIO_WIRED_HEADSET, session(view)!!.activeAudioDevice!!.type)

        driver.run("dispose 0")
        val video = startVideoCall()
        // With only a speaker listed when the join arrives, a video call picks the built-in
        // speaker and the speakerphone comes on.
        shadowOf(audio).setOutputDevices(listOf(device(AudioDeviceInfo.TYPE_BUILTIN_SPEAKER)))
        driver.run("sdk joined you")
        assertTrue(audio.isSpeakerphoneOn)
        assertEquals(MediaDeviceType.AUDIO_BUILTIN_SPEAKER, session(video)!!.activeAudioDevice!!.type)
    }

    @Test
    fun draggingTheSmallVideoSnapsToAnEdgeOrParksItWithAHandle() {
        val view = open("video")
        val small = surface(view, R.id.video_surface_small)
        val handle = view.findViewById<View>(R.id.video_handle1)
        driver.drag(listOf(260f, 380f, 60f, 200f))
        // The translation is the view's snapped result, not the raw move: X ends at -180 although
        // the listed x values differ by 200.
        assertEquals(-180f, small.translationX)
        assertEquals(-180f, small.translationY)

        driver.drag(listOf(60f, 200f, 310f, 200f))
        assertEquals(View.VISIBLE, handle.visibility)
        // Dragging towards the right edge parks the video partly off screen and shows the handle.
        assertEquals(166f, small.translationX)

        handle.performClick()
        // Clicking the handle brings the video back to -20 and hides the handle again.
        assertEquals(-20f, small.translationX)
        assertEquals(View.INVISIBLE, handle.visibility)

        // A tap on the returned video leaves it there.
        driver.drag(listOf(240f, 200f, 240f, 200f))
        assertEquals(-20f, small.translationX)
        assertEquals(View.INVISIBLE, handle.visibility)
    }
}
