// Stand-in for the face-detection model (no served package runs one here). It finds faces from the
// frame's own pixels by a plain rule:
// - a face is a connected region of bright luma (Y >= 140) covering at least 0.5% of the frame,
//   sampled on a grid of about 160 cells across the shorter side; its box is the region's bounds;
// - its eyes are the dark cells (Y < 100) in the bands at 15-45% (left) and 55-85% (right) of the
//   box width, 20-50% of its height; an eye is open in proportion to its dark cells, fully from 10%;
// - roll is the angle of the line between the eyes' centres, yaw the eyes' offset from the box's
//   centre line (90 degrees at the edge), pitch their offset from 35% of the box height.
package com.renbelia.mobile.android.capture.face.detection

import android.graphics.Rect
import kotlin.math.atan2
import kotlin.math.max
import kotlin.math.min

class DetectedFace(
    val bounds: Rect,
    val headEulerAngleX: Float,
    val headEulerAngleY: Float,
    val headEulerAngleZ: Float,
    val leftEyeOpenProbability: Float,
    val rightEyeOpenProbability: Float
)

object FaceDetector {
    private const val FACE_LUMA = 140
    private const val EYE_LUMA = 100

    /** The faces in an upright frame whose first width * height bytes are its Y plane. */
    fun detect(luma: ByteArray, width: Int, height: Int): List<DetectedFace> {
        val step = max(1, min(width, height) / 160)
        val cols = width / step
        val rows = height / step
        fun y(col: Int, row: Int) = luma[row * step * width + col * step].toInt() and 0xff
        val seen = BooleanArray(cols * rows)
        val faces = ArrayList<DetectedFace>()
        for (start in seen.indices) {
            if (seen[start] || y(start % cols, start / cols) < FACE_LUMA) continue
            var left = cols; var top = rows; var right = 0; var bottom = 0; var count = 0
            val queue = ArrayDeque(listOf(start))
            seen[start] = true
            while (queue.isNotEmpty()) {
                val cell = queue.removeFirst()
                val col = cell % cols
                val row = cell / cols
                count++
                left = min(left, col); right = max(right, col); top = min(top, row); bottom = max(bottom, row)
                for ((c, r) in arrayOf(col - 1 to row, col + 1 to row, col to row - 1, col to row + 1)) {
                    if (c in 0 until cols && r in 0 until rows && !seen[r * cols + c] && y(c, r) >= FACE_LUMA) {
                        seen[r * cols + c] = true
                        queue.addLast(r * cols + c)
                    }
                }
            }
            if (count * 200 < cols * rows) continue
            val box = Rect(left * step, top * step, (right + 1) * step, (bottom + 1) * step)
            val leftEye = eye(::y, left, right, top, bottom, 0.15f, 0.45f)
            val rightEye = eye(::y, left, right, top, bottom, 0.55f, 0.85f)
            var roll = 0f; var yaw = 0f; var pitch = 0f
            if (leftEye.openness > 0f && rightEye.openness > 0f) {
                val boxWidth = (right - left + 1).toFloat()
                val boxHeight = (bottom - top + 1).toFloat()
                roll = Math.toDegrees(atan2((rightEye.row - leftEye.row).toDouble(), (rightEye.col - leftEye.col).toDouble())).toFloat()
                yaw = ((leftEye.col + rightEye.col) / 2 - (left + right) / 2f) / boxWidth * 180f
                pitch = (((leftEye.row + rightEye.row) / 2 - top) / boxHeight - 0.35f) * 180f
            }
            faces.add(DetectedFace(box, pitch, yaw, roll, leftEye.openness, rightEye.openness))
        }
        return faces
    }

    private class Eye(val openness: Float, val col: Float, val row: Float)

    private fun eye(
        y: (Int, Int) -> Int, left: Int, right: Int, top: Int, bottom: Int, from: Float, to: Float
    ): Eye {
        val width = right - left + 1
        val height = bottom - top + 1
        var cells = 0; var dark = 0; var colSum = 0f; var rowSum = 0f
        for (row in top + (height * 0.2f).toInt() until top + (height * 0.5f).toInt()) {
            for (col in left + (width * from).toInt() until left + (width * to).toInt()) {
                cells++
                if (y(col, row) < EYE_LUMA) {
                    dark++; colSum += col; rowSum += row
                }
            }
        }
        if (dark == 0) return Eye(0f, 0f, 0f)
        return Eye(min(1f, dark * 10f / cells), colSum / dark, rowSum / dark)
    }
}
