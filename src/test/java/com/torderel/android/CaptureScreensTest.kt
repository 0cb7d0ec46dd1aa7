/*
 * Drives the face capture and manual capture screens through Driver, which stands in for the
 * Flutter side and feeds scenes as camera frames. Each test opens the face screen with
 * toFaceVerify and keeps the Result of the latest onFaceCaptured call in pending. The test then
 * answers it with success, error or notImplemented and checks the screen: feedback text and icon,
 * the green cover, the loading overlay, vibration, dialogs, finishing, and which methods were sent
 * back. CameraX is shut down after every test.
 */
package com.torderel.android

import android.app.Activity
import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.drawable.ColorDrawable
import android.os.Vibrator
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.camera.core.ImageProxy
import androidx.camera.lifecycle.ProcessCameraProvider
import com.renbelia.mobile.android.capture.face.ui.FaceCapture
import com.torderel.android.example.Driver
import com.torderel.android.example.Frames
import com.torderel.android.example.UNIVERSAL
import io.flutter.plugin.common.MethodChannel
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

@RunWith(RobolectricTestRunner::class)
class CaptureScreensTest {
    /**
     * The Robolectric application context, used to read string resources and system services.
     */
    private val app = RuntimeEnvironment.getApplication()
    private val driver = Driver()
    /**
     * Reassigned by every onFaceCapturedAuto or onFaceCapturedManual call, so it always holds the
     * most recent Result.
     */
    private var pending: MethodChannel.Result? = null

    @After
    fun shutDownCameraX() {
        // ProcessCameraProvider is a process-wide singleton, so shutting it down keeps one test's
        // camera bindings out of the next.
        ProcessCameraProvider.getInstance(app).get().shutdownAsync().get()
    }

    /**
     * The capture answers are registered after settle, and they store the Result instead of
     * replying, so each test decides how the Flutter side answers.
     */
    private fun open(showManuVerify: Boolean = true, grant: Boolean = true): Activity {
        if (grant) driver.run("grant android.permission.CAMERA")
        driver.flutter.call(UNIVERSAL, "toFaceVerify", showManuVerify)
        driver.settle()
        driver.flutter.answer("onFaceCapturedAuto") { pending = it }
        driver.flutter.answer("onFaceCapturedManual") { pending = it }
        return driver.top
    }

    private fun feedback() = driver.top.findViewById<TextView>(R.id.user_feedback)

    private fun feed(scene: String, times: Int = 1) = repeat(times) { driver.run("frame $scene") }

    private fun dialog(): Pair<CharSequence?, CharSequence?> =
        ShadowAlertDialog.getLatestAlertDialog().let { shadowOf(it).title to shadowOf(it).message }

    /**
     * The top cover is taken as green when its background colour equals face_success.
     */
    private fun isGreen(activity: Activity) = (activity.findViewById<View>(R.id.cover_top).background as ColorDrawable).color ==
        activity.getColor(R.color.face_success)

    /**
     * Finding android.R.id.progress is taken as the loading overlay being shown.
     */
    private fun isLoading(activity: Activity) = activity.findViewById<View>(android.R.id.progress) != null

    /**
     * Counts the messages with that method name that reached the Flutter side.
     */
    private fun sent(method: String) = driver.flutter.received.count { it.second == method }

    @Test
    fun cameraFeedbackTellsOfAMissingPermissionOrCamera() {
        open(grant = false)
        assertEquals(app.getString(R.string.yoti_fcm_demo_camera_error_permissions), feedback().text.toString())

        // After the grant, a pause and resume start the camera again, and the feedback moves from
        // the permission message to the unable-to-resolve message.
        driver.run("grant android.permission.CAMERA")
        driver.screens.last().pause().resume()
        driver.settle()
        assertEquals(app.getString(R.string.yoti_fcm_demo_camera_error_unable_to_resolve), feedback().text.toString())
    }

    @Test
    fun eachInvalidCauseShowsItsMessageWithTheNoteIcon() {
        open()
        // mapOf keeps insertion order, so face comes last. It follows closed eyes and so starts a
        // run of only one frame, which reports not stable.
        val causes = mapOf(
            "none" to R.string.yoti_fcm_demo_result_error_no_face_detected,
            "dark" to R.string.yoti_fcm_demo_result_error_too_dark,
            "two" to R.string.yoti_fcm_demo_result_error_multiple_faces,
            "big" to R.string.yoti_fcm_demo_result_error_too_big,
            "small" to R.string.yoti_fcm_demo_result_error_too_small,
            "off" to R.string.yoti_fcm_demo_result_error_not_centered,
            "turned" to R.string.yoti_fcm_demo_result_error_bad_angle,
            "closed" to R.string.yoti_fcm_demo_result_error_eyes_closed,
            "face" to R.string.yoti_fcm_demo_result_error_not_stable,
        )
        for ((scene, message) in causes) {
            feed(scene)
            assertEquals(scene, app.getString(message), feedback().text.toString())
            // The first relative compound drawable is the start icon shown with each invalid
            // cause.
            assertNotNull(feedback().compoundDrawablesRelative[0])
        }
        val good = Frames.imageProxy(Frames.scene("face"))
        // Delegates everything to a good frame except the planes, which are empty, so the analysis
        // fails and the analysis-error message is shown.
        val broken = object : ImageProxy by good {
            override fun getPlanes() = arrayOf<ImageProxy.PlaneProxy>()
        }
        driver.top.findViewById<FaceCapture>(R.id.face_capture_view).analyzer.analyze(broken)
        driver.settle()
        assertEquals(app.getString(R.string.yoti_fcm_demo_result_error_analysis), feedback().text.toString())
    }

    @Test
    fun aValidFaceTurnsGreenVibratesAndSendsTheCropThenSuccessCloses() {
        val activity = open()
        // Three stable frames make a valid face under the default configuration.
        feed("face", 3)
        assertTrue(isGreen(activity))
        assertTrue(isLoading(activity))
        assertTrue(shadowOf(app.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator).isVibrating)
        assertNull(feedback().compoundDrawablesRelative[0])
        // The last message sent carries the crop as Base64 without line breaks; the decoded JPEG
        // is the margin crop, 135x175.
        val jpeg = Base64.decode(driver.flutter.received.last().third as String, Base64.NO_WRAP)
        val crop = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.size)
        assertEquals(Pair(135, 175), Pair(crop.width, crop.height))

        // A success answer finishes the screen and reports onFaceVerifyCompleted exactly once.
        pending!!.success(null)
        assertTrue(activity.isFinishing)
        assertEquals(1, sent("onFaceVerifyCompleted"))
    }

    @Test
    fun errorAnswersShowDialogsAndRetryRestartsTheAnalysis() {
        val activity = open()
        feed("face", 3)
        // Error details given as a map supply the dialog's title and message, and the loading
        // overlay is hidden.
        pending!!.error("500", "Server", hashMapOf("title" to "T", "message" to "M"))
        driver.settle()
        assertEquals("T" to "M", dialog())
        assertFalse(isLoading(activity))
        // The dialog's button runs the retry, which clears the green cover, so three more frames
        // send a second capture.
        driver.run("dialog")
        assertFalse(isGreen(activity))
        feed("face", 3)
        assertEquals(2, sent("onFaceCapturedAuto"))

        // Without details, the title falls back to the error code and the message to the error
        // message.
        pending!!.error("500", "Server", null)
        assertEquals("Error code: 500" to "Server", dialog())

        driver.run("dialog")
        feed("face", 3)
        // notImplemented hides the overlay and leaves the screen open.
        pending!!.notImplemented()
        assertFalse(isLoading(activity))
        assertFalse(activity.isFinishing)
    }

    @Test
    fun havingProblemsOpensTheManualScreenWhoseSuccessClosesBoth() {
        open(showManuVerify = false)
        // Turning the manual option off hides the button but keeps its layout space.
        assertEquals(View.INVISIBLE, driver.top.findViewById<View>(R.id.having_problems).visibility)

        val face = open()
        driver.run("click having_problems")
        val manual = driver.top as ManuCaptureActivity
        // In the test environment the manual screen's camera fails to start; only the first 19
        // characters, No available camera, are compared.
        assertEquals("Start camera failed" to "No available camera", dialog().let { it.first to it.second.toString().take(19) })
        // A tap on the button's word reaches the button beneath it.
        val button = manual.findViewById<View>(R.id.take_picture)
        val at = IntArray(2).also(button::getLocationInWindow)
        // Window coordinates of the button's centre, dispatched through the decor view so the
        // touch passes whatever is drawn above the button.
        val (x, y) = at[0] + button.width / 2f to at[1] + button.height / 2f
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            manual.window.decorView.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0))
        }
        driver.settle()
        assertEquals("Photo capture failed", dialog().first)

        // onFaceCaptured is private and is reached by reflection; bytes 1, 2, 3 are sent as Base64
        // AQID.
        ManuCaptureActivity::class.java.getDeclaredMethod("onFaceCaptured", ByteArray::class.java)
            .apply { isAccessible = true }.invoke(manual, byteArrayOf(1, 2, 3))
        assertEquals("AQID", driver.flutter.received.last().third)
        pending!!.success(null)
        driver.settle()
        // Success on the manual screen closes it together with the face screen beneath it.
        assertTrue(manual.isFinishing && face.isFinishing)
        assertEquals(1, sent("onFaceVerifyCompleted"))
    }

    @Test
    fun manualErrorAnswersShowDialogs() {
        open()
        driver.run("click having_problems")
        val manual = driver.top
        val capture = ManuCaptureActivity::class.java.getDeclaredMethod("onFaceCaptured", ByteArray::class.java)
            .apply { isAccessible = true }
        capture.invoke(manual, byteArrayOf(1))
        // A details map with only a title still sets the dialog's title.
        pending!!.error("7", "Bad", hashMapOf("title" to "T"))
        assertEquals("T", dialog().first)
        capture.invoke(manual, byteArrayOf(1))
        // Details that are not a map fall back to the error-code title and the error message.
        pending!!.error("7", "Bad", "details")
        assertEquals("Error code: 7" to "Bad", dialog())
        capture.invoke(manual, byteArrayOf(1))
        pending!!.notImplemented()
        assertFalse(isLoading(manual) || manual.isFinishing)
    }

    @Test
    fun closeButtonsCloseAndBackDoesNothing() {
        val face = open()
        driver.run("click having_problems")
        val manual = driver.top
        // Back is ignored. The manual screen's close button finishes it only after settle(80),
        // after which the face screen is on top again.
        manual.onBackPressed()
        driver.run("click camera_preview_close")
        assertFalse(manual.isFinishing)
        driver.settle(80)
        assertTrue(manual.isFinishing)
        assertEquals(face, driver.top)

        face.onBackPressed()
        assertFalse(face.isFinishing)
        // On the face screen the close button finishes it at once, without settling.
        driver.run("click camera_preview_close")
        assertTrue(face.isFinishing)
    }
}
