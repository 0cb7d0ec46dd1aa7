/*
 * Runs under Robolectric so Bitmap and BitmapFactory work. Frame rotation is checked byte by byte
 * on a tiny NV21 frame, along with YuvBuffer round trips, NV21 to bitmap colours, failFast's
 * exception and FaceAnalysis. For FaceAnalysis, each configuration parameter is changed on its own
 * and fed the named scenes from Frames, and consecutive frames are fed to one analysis to exercise
 * the stable-frame count.
 */
package com.renbelia.mobile.android

import android.graphics.Color
import android.graphics.PointF
import com.renbelia.mobile.android.capture.face.ui.FaceAnalysis
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureInvalid
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureState
import com.renbelia.mobile.android.capture.face.ui.models.face.ImageQuality
import com.renbelia.mobile.android.commons.image.DirectBuffer
import com.renbelia.mobile.android.commons.util.CompatHelper
import com.renbelia.mobile.android.commons.util.FailFastException
import com.renbelia.mobile.android.commons.util.failFast
import com.renbelia.mobile.android.core.image.rotateBy
import com.renbelia.mobile.android.core.yuvtools.YuvBuffer
import com.torderel.android.example.Frames
import com.torderel.android.util.faceCaptureConfiguration
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LibraryTest {
    /** A 4 x 2 NV21 frame: Y 0..7, then one row of V,U pairs (20,21) (22,23). */
    private val frame = DirectBuffer(4, 2, byteArrayOf(0, 1, 2, 3, 4, 5, 6, 7, 20, 21, 22, 23))

    /**
     * Rotates the frame, then converts it to a DirectBuffer so its raw NV21 bytes can be compared.
     */
    private fun turned(degrees: Int) = DirectBuffer.convert(frame.rotateBy(degrees))

    @Test
    fun rotateByTurnsClockwiseAndFoldsSums() {
        val quarter = turned(90)
        assertEquals(2 to 4, quarter.width to quarter.height)
        // After a quarter turn the first output row is source column 0 read bottom to top (4, 0).
        // The 2x1 grid of V,U pairs becomes 1x2 and keeps its order; the half and three-quarter
        // turns below swap the pairs.
        assertArrayEquals(byteArrayOf(4, 0, 5, 1, 6, 2, 7, 3, 20, 21, 22, 23), quarter.rawData)
        assertArrayEquals(byteArrayOf(7, 6, 5, 4, 3, 2, 1, 0, 22, 23, 20, 21), turned(180).rawData)
        assertArrayEquals(byteArrayOf(3, 7, 2, 6, 1, 5, 0, 4, 22, 23, 20, 21), turned(270).rawData)

        // The rotations add up: 90 then 180 gives 270, with the same bytes as a direct 270 turn.
        assertEquals(270, frame.rotateBy(90).rotateBy(180).rotationDegrees)
        assertArrayEquals(turned(270).rawData, DirectBuffer.convert(frame.rotateBy(90).rotateBy(180)).rawData)
        // 180 plus 180 folds to a full turn, which gives back the original bytes.
        assertArrayEquals(frame.rawData, DirectBuffer.convert(frame.rotateBy(180).rotateBy(180)).rawData)
    }

    @Test
    fun yuvBufferGoesToAndFromImageBuffers() {
        // The NV21 size of 640x480 is 640*480*3/2 = 460800.
        assertEquals(460800, YuvBuffer.getRequiredBufferSize(640, 480))
        val yuv = YuvBuffer.fromBuffer(frame.rotateBy(90))
        assertEquals(2 to 4, yuv.width to yuv.height)
        assertArrayEquals(turned(90).rawData, yuv.toBuffer().rawData)
        // An unrotated DirectBuffer is expected to hand over its own array rather than a copy.
        assertSame(frame.rawData, YuvBuffer.fromBuffer(frame).data)
    }

    @Test
    fun convertYuvImageToBitmapWithOrWithoutContext() {
        // White, black, and pure red (Y 81, U 90, V 240) columns.
        val data = byteArrayOf(-21, 16, 81, 81, -21, 16, 81, 81, -128, -128, -16, 90)
        // Example for column 3: Y 81 gives y 65, V 240 gives 112 and U 90 gives -38. Red is
        // (77480+183008) >> 10 = 254, while green and blue come out negative and clamp to 0.
        val plain = CompatHelper.convertYuvImageToBitmap(null, data, 4, 2)
        val rgb = { x: Int, y: Int -> plain.getPixel(x, y).let { listOf(Color.red(it), Color.green(it), Color.blue(it)) } }
        assertEquals(listOf(254, 254, 254), rgb(0, 1))
        assertEquals(listOf(0, 0, 0), rgb(1, 0))
        assertEquals(listOf(254, 0, 0), rgb(3, 1))

        val context = RuntimeEnvironment.getApplication()
        val dense = CompatHelper.convertYuvImageToBitmap(context, data, 4, 2)
        // With a context, the bitmap takes the display density; the colours stay the same.
        assertEquals(context.resources.displayMetrics.densityDpi, dense.density)
        assertEquals(plain.getPixel(3, 1), dense.getPixel(3, 1))
    }

    @Test
    fun failFastThrowsWithMessageAndCause() {
        val cause = IllegalStateException()
        val error = runCatching { failFast("missing", cause) }.exceptionOrNull() as FailFastException
        assertEquals("missing" to cause, error.message to error.cause)
        // With only a throwable, the throwable still becomes the cause.
        assertSame(cause, (runCatching { failFast(cause) }.exceptionOrNull() as FailFastException).cause)
    }

    /**
     * Feeds the same scene times times to one FaceAnalysis and keeps only the last state, so the
     * analysis sees consecutive frames.
     */
    private fun analyse(scene: String, configuration: FaceCaptureConfiguration = faceCaptureConfiguration, times: Int = 1) =
        FaceAnalysis(configuration).let { analysis ->
            (1..times).map { analysis.analyse(DirectBuffer(Frames.WIDTH, Frames.HEIGHT, Frames.scene(scene))) }.last()
        }

    private fun cause(state: FaceCaptureState) = (state as FaceCaptureState.InvalidFace).cause

    private fun jpeg(state: FaceCaptureState) = (state as FaceCaptureState.ValidFace).croppedImage

    @Test
    fun eachConfigurationParameterChangesTheAnalysis() {
        // One stable frame is enough here, so each check below isolates a single parameter.
        val base = faceCaptureConfiguration.copy(requiredStableFrames = 1)
        // Moving the target up to 0.2 of the height makes the centred face scene fail the centring
        // check.
        assertEquals(FaceCaptureInvalid.FaceNotCentered, cause(analyse("face", base.copy(ovalCenterRatio = PointF(0.5f, 0.2f)))))
        assertTrue(analyse("off", base.copy(ovalCenterRatio = PointF(0.3f, 0.5f))) is FaceCaptureState.ValidFace)
        assertTrue(jpeg(analyse("face", base.copy(imageQuality = ImageQuality.HIGH))).size > jpeg(analyse("face", base)).size)
        assertTrue(analyse("turned", base.copy(requireValidAngle = false)) is FaceCaptureState.ValidFace)
        assertTrue(analyse("closed", base.copy(requireEyesOpen = false)) is FaceCaptureState.ValidFace)
        // With the brightness check off, the dark scene reaches face detection and reports
        // NoFaceDetected instead of EnvironmentTooDark.
        assertEquals(FaceCaptureInvalid.NoFaceDetected, cause(analyse("dark", base.copy(requireBrightEnvironment = false))))
        // The default configuration needs 3 stable frames, so two frames are still unstable and
        // the third is valid.
        assertEquals(FaceCaptureInvalid.FaceNotStable, cause(analyse("face", times = 2)))
        assertTrue(analyse("face", times = 3) is FaceCaptureState.ValidFace)
        // Allowing several faces takes the largest, which in this scene is off centre.
        assertEquals(FaceCaptureInvalid.FaceNotCentered, cause(analyse("two", base.copy(allowMultipleFaces = true))))
        val tight = jpeg(analyse("face", base.copy(tightCrop = true)))
        val bitmap = android.graphics.BitmapFactory.decodeByteArray(tight, 0, tight.size)
        // A tight crop is the face box alone, 97x125; the margin crop of the same scene is 135x175
        // in the screen tests.
        assertEquals(97 to 125, bitmap.width to bitmap.height)
    }

    @Test
    fun aMovedFaceStartsTheStableRunAgain() {
        val analysis = FaceAnalysis(faceCaptureConfiguration)
        // Trace: face, face reach a run of 2. The moved face restarts the run at 1, then 2. Closed
        // eyes break the run, and moved, moved, moved then reach 3, so only the last frame is
        // valid.
        val states = listOf("face", "face", "moved", "moved", "closed", "moved", "moved", "moved").map {
            analysis.analyse(DirectBuffer(Frames.WIDTH, Frames.HEIGHT, Frames.scene(it)))
        }
        assertEquals(listOf(false, false, false, false, false, false, false, true), states.map { it is FaceCaptureState.ValidFace })
    }
}
