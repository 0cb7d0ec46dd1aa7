/*
 * Decides for one upright NV21 frame whether it holds a face fit to capture. check tries
 * brightness, detection, face count, size, centring, head angle, eyes and stability in that order,
 * and reports the first rule that fails as InvalidFace; a frame passing all of them gives
 * ValidFace with a JPEG crop. analyse wraps check and resets the stability run after any failure
 * other than FaceNotStable, so the required still frames must be consecutive frames that pass
 * every rule. lastFace and stableFrames are plain fields, and FaceCapture calls analyse from its
 * single analysis thread.
 */
package com.renbelia.mobile.android.capture.face.ui

import android.graphics.Bitmap
import android.graphics.Rect
import com.renbelia.mobile.android.capture.face.detection.DetectedFace
import com.renbelia.mobile.android.capture.face.detection.FaceDetector
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureInvalid
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureState
import com.renbelia.mobile.android.commons.image.DirectBuffer
import com.renbelia.mobile.android.commons.util.CompatHelper
import java.io.ByteArrayOutputStream
import kotlin.math.abs

/**
 * The rules a frame must pass, in order; one instance follows one analysis session, as the
 * stability rule compares each face with the one before.
 */
internal class FaceAnalysis(private val configuration: FaceCaptureConfiguration) {
    /**
     * The box of the previous frame that reached the stability rule.
     */
    private var lastFace: Rect? = null
    private var stableFrames = 0

    /**
     * A frame without a usable face ends the run of still frames.
     */
    fun analyse(frame: DirectBuffer): FaceCaptureState {
        val state = check(frame)
        // FaceNotStable is excluded because isStable has already recorded this frame as the start
        // or part of a run; resetting would lose it.
        if (state is FaceCaptureState.InvalidFace && state.cause != FaceCaptureInvalid.FaceNotStable) {
            lastFace = null
            stableFrames = 0
        }
        return state
    }

    private fun check(frame: DirectBuffer): FaceCaptureState {
        val width = frame.width
        val height = frame.height
        val data = frame.rawData
        // The mean covers only the luma bytes; the "dark" scene's luma of 20 is below the limit of
        // 40.
        if (configuration.requireBrightEnvironment && meanLuma(data, width * height) < DARK_LUMA) {
            return invalid(FaceCaptureInvalid.EnvironmentTooDark)
        }
        val faces = FaceDetector.detect(data, width, height)
        if (faces.isEmpty()) return invalid(FaceCaptureInvalid.NoFaceDetected)
        if (faces.size > 1 && !configuration.allowMultipleFaces) {
            return invalid(FaceCaptureInvalid.MultipleFacesDetected)
        }
        // When several faces are allowed, the one with the largest box area is checked.
        val face = faces.maxBy { it.bounds.width() * it.bounds.height() }
        val box = face.bounds
        // A box 108 px wide in a 240 px frame gives 0.45, inside the allowed 0.25 to 0.8.
        val widthRatio = box.width().toFloat() / width
        if (widthRatio > MAX_FACE_WIDTH) return invalid(FaceCaptureInvalid.FaceTooBig)
        if (widthRatio < MIN_FACE_WIDTH) return invalid(FaceCaptureInvalid.FaceTooSmall)
        val center = configuration.ovalCenterRatio
        // The offsets are fractions of width and height; with the oval centre at x 0.5, a face
        // centred at x 0.3 is 0.2 off, more than 0.15, so it is not centred.
        if (abs(box.exactCenterX() / width - center.x) > CENTER_TOLERANCE ||
            abs(box.exactCenterY() / height - center.y) > CENTER_TOLERANCE
        ) {
            return invalid(FaceCaptureInvalid.FaceNotCentered)
        }
        if (configuration.requireValidAngle && !isStraight(face)) {
            return invalid(FaceCaptureInvalid.FaceNotStraight)
        }
        if (configuration.requireEyesOpen &&
            (face.leftEyeOpenProbability < EYE_OPEN || face.rightEyeOpenProbability < EYE_OPEN)
        ) {
            return invalid(FaceCaptureInvalid.EyesClosed)
        }
        // Stability comes last, so a run counts only frames that passed every earlier rule.
        if (!isStable(box, width)) return invalid(FaceCaptureInvalid.FaceNotStable)
        return FaceCaptureState.ValidFace(crop(frame, box))
    }

    private fun invalid(cause: FaceCaptureInvalid) = FaceCaptureState.InvalidFace(cause)

    private fun meanLuma(data: ByteArray, size: Int): Int {
        var sum = 0L
        for (i in 0 until size) sum += data[i].toInt() and 0xff
        // Integer division truncates, and size must not be zero.
        return (sum / size).toInt()
    }

    /**
     * Each of the three head angles must be within 15 degrees either way.
     */
    private fun isStraight(face: DetectedFace) =
        abs(face.headEulerAngleX) <= MAX_ANGLE && abs(face.headEulerAngleY) <= MAX_ANGLE &&
            abs(face.headEulerAngleZ) <= MAX_ANGLE

    /**
     * The face counts as still while its centre moves less than 5% of the frame width from the
     * frame before; this frame is the first of a new run otherwise.
     */
    private fun isStable(box: Rect, width: Int): Boolean {
        // The move limit uses the frame width for both axes: 5% of 240 is 12 px.
        val last = lastFace
        val still = last != null &&
            abs(box.exactCenterX() - last.exactCenterX()) < width * STABLE_MOVE &&
            abs(box.exactCenterY() - last.exactCenterY()) < width * STABLE_MOVE
        // A new run starts at 1, so requiredStableFrames of 1 passes at once, while 3 needs the
        // next two frames within 12 px of each one before.
        stableFrames = if (still) stableFrames + 1 else 1
        lastFace = box
        return stableFrames >= configuration.requiredStableFrames
    }

    /**
     * JPEG of the face box, widened by a fifth of its size on each side unless tightCrop is set.
     */
    private fun crop(frame: DirectBuffer, box: Rect): ByteArray {
        val region = Rect(box)
        if (!configuration.tightCrop) {
            // Negative insets grow the box: 100 x 130 grows by 20 and 26 on each side to 140 x
            // 182.
            region.inset(-box.width() / 5, -box.height() / 5)
        }
        // Clipping to the frame keeps the region inside the bitmap that createBitmap cuts from.
        region.intersect(0, 0, frame.width, frame.height)
        // The whole frame is converted to a bitmap, then the region is cut from it.
        val bitmap = CompatHelper.convertYuvImageToBitmap(null, frame.rawData, frame.width, frame.height)
        val face = Bitmap.createBitmap(bitmap, region.left, region.top, region.width(), region.height())
        val out = ByteArrayOutputStream()
        face.compress(Bitmap.CompressFormat.JPEG, configuration.imageQuality.jpegQuality, out)
        return out.toByteArray()
    }

    private companion object {
        const val DARK_LUMA = 40
        const val MAX_FACE_WIDTH = 0.8f
        const val MIN_FACE_WIDTH = 0.25f
        const val CENTER_TOLERANCE = 0.15f
        const val MAX_ANGLE = 15f
        const val EYE_OPEN = 0.5f
        const val STABLE_MOVE = 0.05f
    }
}
