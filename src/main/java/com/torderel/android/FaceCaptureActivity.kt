/*
 * Runs an automatic face capture screen. onResume starts the camera and face analysis on the
 * capture view, and each analysis result either shows a guidance message or, for a valid face,
 * stops analysis, tints the screen green and sends the Base64 cropped image through
 * NativeMethodChannel. A success reply closes the activity and reports completion. An error reply
 * that carries a details map shows an error with a retry callback that restores white and restarts
 * capture. onPause stops analysis and the camera and clears the feedback text, so each resume
 * starts fresh; an OK result from the manual screen also finishes and reports completion.
 */
package com.torderel.android

import android.content.Intent
import android.graphics.PointF
import android.os.Bundle
import android.util.Base64
import android.view.View
import androidx.annotation.StringRes
import com.torderel.android.databinding.ActAutoFaceCaptureBinding
import com.torderel.android.util.cameraConfiguration
import com.torderel.android.util.faceCaptureConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.camera.CameraError
import com.renbelia.mobile.android.capture.face.ui.models.camera.CameraState
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureInvalid
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureResult
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureState
import io.flutter.plugin.common.MethodChannel

class FaceCaptureActivity : BaseActivity() {
    /**
     * Set in onCreate, which runs before onResume, so every later method can use it.
     */
    private lateinit var binding: ActAutoFaceCaptureBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActAutoFaceCaptureBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.havingProblems.setOnClickListener {
            // Request code 2001 must match the check in onActivityResult.
            startActivityForResult(Intent(this, ManuCaptureActivity::class.java), 2001)
        }
        binding.cameraPreviewClose.setOnClickListener {
            finish()
        }

        // The extra defaults to false when absent, so the link is hidden unless the caller passes
        // true; INVISIBLE still keeps its layout space.
        val showManuVerify = intent.getBooleanExtra("showManuVerify", false)
        if(!showManuVerify) {
            binding.havingProblems.visibility = View.INVISIBLE
        }
    }

    /**
     * Called from onResume and from the retry callback after an error reply; the camera is started
     * before analysis begins.
     */
    fun startCameraAndAnalysing() {
        startCamera()

        // copy keeps every other field of the shared configuration and only replaces the oval
        // centre, here 0.5 by 0.5.
        val configuration =
            faceCaptureConfiguration.copy(ovalCenterRatio = PointF(LEFT_END, TOP_END))
        binding.faceCaptureView.startAnalysing(configuration) { result ->
            onFaceCaptureResult(result)
        }
    }
    override fun onResume() {
        super.onResume()

        // Clearing first means a message from the previous session is not left showing when
        // capture restarts.
        clearState()
        startCameraAndAnalysing()
    }

    override fun onPause() {
        // stopAnalyzing checks isAnalysing, so it does nothing when a valid face already stopped
        // analysis.
        stopAnalyzing()
        binding.faceCaptureView.stopCamera()

        clearState()
        super.onPause()
    }

    // Back navigation is disabled on this screen
    override fun onBackPressed() {
    }

    private fun startCamera() {
        binding.faceCaptureView.startCamera(
            lifecycleOwner = this,
            cameraStateListener = {
                onCameraState(it)
            },
            cameraConfiguration = cameraConfiguration
        )
    }

    private fun stopAnalyzing() {
        if (binding.faceCaptureView.isAnalysing) {
            binding.faceCaptureView.stopAnalysing()
        }
    }

    private fun onFaceCaptureResult(result: FaceCaptureResult) {
        val state = result.state
        // The two result states are handled exhaustively; only ValidFace moves the flow on.
        when (state) {
            is FaceCaptureState.InvalidFace -> handleInvalidFace(state.cause)
            is FaceCaptureState.ValidFace -> handleValidFace(state)
        }
    }

    private fun handleValidFace(result: FaceCaptureState.ValidFace) {
        logState(R.string.yoti_fcm_demo_result_valid_face)
        vibrate()
        // Analysis stops before the upload, so later frames cannot overwrite the valid-face
        // message or trigger a second send.
        stopAnalyzing()

        changeToGreen()
        showLoading()
        // NO_WRAP yields one string with no line breaks.
        val cropImage = Base64.encodeToString(result.croppedImage, Base64.NO_WRAP)
        NativeMethodChannel.onFaceCapturedAuto(cropImage, object : MethodChannel.Result {
            override fun success(result: Any?) {
                hideLoading()
                // finish only schedules the close, so onFaceVerifyCompleted still runs after it.
                finish()
                NativeMethodChannel.onFaceVerifyCompleted()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                hideLoading()
                // Only a map in errorDetails gets a retry callback. Otherwise the error is shown
                // without one, and the screen stays green with analysis stopped.
                if(errorDetails is Map<*, *>) {
                    showError(errorDetails["title"] as? String, errorDetails["message"] as? String) {
                        changeToWhite()
                        startCameraAndAnalysing()
                    }
                } else {
                    showError("Error code: $errorCode", errorMessage)
                }
            }

            override fun notImplemented() {
                // Only the spinner is hidden; the screen stays green and analysis is not
                // restarted.
                hideLoading()
            }

        })
    }

    private fun handleInvalidFace(cause: FaceCaptureInvalid) {
        // Each invalid cause maps to its own guidance string, which is shown with the note icon.
        val errorResId = when (cause) {
            is FaceCaptureInvalid.AnalysisError -> R.string.yoti_fcm_demo_result_error_analysis
            is FaceCaptureInvalid.NoFaceDetected -> R.string.yoti_fcm_demo_result_error_no_face_detected
            is FaceCaptureInvalid.MultipleFacesDetected -> R.string.yoti_fcm_demo_result_error_multiple_faces
            is FaceCaptureInvalid.FaceTooBig -> R.string.yoti_fcm_demo_result_error_too_big
            is FaceCaptureInvalid.FaceTooSmall -> R.string.yoti_fcm_demo_result_error_too_small
            is FaceCaptureInvalid.FaceNotCentered -> R.string.yoti_fcm_demo_result_error_not_centered
            is FaceCaptureInvalid.FaceNotStraight -> R.string.yoti_fcm_demo_result_error_bad_angle
            is FaceCaptureInvalid.EyesClosed -> R.string.yoti_fcm_demo_result_error_eyes_closed
            is FaceCaptureInvalid.FaceNotStable -> R.string.yoti_fcm_demo_result_error_not_stable
            is FaceCaptureInvalid.EnvironmentTooDark -> R.string.yoti_fcm_demo_result_error_too_dark
        }
        logState(errorResId)
    }

    /**
     * Reverses changeToGreen: the covers, app bar and frame go white, and the text and close icon
     * go dark.
     */
    fun changeToWhite() {
        val whiteColor = getColor(R.color.white)
        binding.coverTop.setBackgroundColor(whiteColor)
        binding.coverBottom.setBackgroundColor(whiteColor)
        binding.coverStart.setBackgroundColor(whiteColor)
        binding.coverEnd.setBackgroundColor(whiteColor)
        binding.coverBottom2.setBackgroundColor(whiteColor)
        binding.cameraPreviewAppbar.setBackgroundColor(whiteColor)
        binding.cameraFaceFrame.setColorFilter(whiteColor)

        val textColor = getColor(R.color.text_black)
        binding.userFeedback.setTextColor(textColor)
        binding.screenTurnsGreenNote.setTextColor(textColor)
        binding.havingProblems.setTextColor(textColor)
        binding.cameraPreviewClose.setColorFilter(textColor)
    }

    /**
     * Marks a valid capture: the covers, app bar and frame turn green, and the text and close icon
     * turn white.
     */
    private fun changeToGreen() {
        val greenColor = getColor(R.color.face_success)
        binding.coverTop.setBackgroundColor(greenColor)
        binding.coverBottom.setBackgroundColor(greenColor)
        binding.coverStart.setBackgroundColor(greenColor)
        binding.coverEnd.setBackgroundColor(greenColor)
        binding.coverBottom2.setBackgroundColor(greenColor)
        binding.cameraPreviewAppbar.setBackgroundColor(greenColor)
        binding.cameraFaceFrame.setColorFilter(greenColor)

        val whiteColor = getColor(R.color.white)
        binding.userFeedback.setTextColor(whiteColor)
        binding.screenTurnsGreenNote.setTextColor(whiteColor)
        binding.havingProblems.setTextColor(whiteColor)
        binding.cameraPreviewClose.setColorFilter(whiteColor)
    }

    private fun logState(@StringRes displayMessage: Int) {
        binding.userFeedback.setText(displayMessage)
        // The valid-face message shows no start icon; every other message gets the note icon.
        if(displayMessage == R.string.yoti_fcm_demo_result_valid_face) {
            binding.userFeedback.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, 0, 0)
        } else {
            binding.userFeedback.setCompoundDrawablesRelativeWithIntrinsicBounds(R.mipmap.ic_note, 0, 0, 0)
        }
    }

    private fun clearState() {
        // Only the text is cleared; any icon set by logState stays until the next message.
        binding.userFeedback.text = ""
    }

    private fun onCameraState(state: CameraState) {
        // States other than an initialisation error or missing permissions leave the feedback text
        // unchanged.
        if (state is CameraState.CameraInitializationError) {
            @StringRes val message = handleCameraInitError(state.cause)
            logState(message)
        } else if (state is CameraState.MissingPermissions) {
            logState(R.string.yoti_fcm_demo_camera_error_permissions)
        }
    }

    @StringRes
    private fun handleCameraInitError(e: CameraError): Int {
        // Any camera error besides these two maps to the generic unknown message.
        return when (e) {
            CameraError.IllegalState -> R.string.yoti_fcm_demo_camera_error_illegal_state
            CameraError.UnableToResolveCamera -> R.string.yoti_fcm_demo_camera_error_unable_to_resolve
            else -> R.string.yoti_fcm_demo_camera_error_unknown
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // A cancelled or failed manual capture leaves this screen open, and its onResume restarts
        // the camera and analysis.
        if (resultCode == RESULT_OK) {
            if(requestCode == 2001) {
                finish()
                NativeMethodChannel.onFaceVerifyCompleted()
            }
        }
    }

    companion object {
        /**
         * Ratios of the view size, so 0.5 on both axes centres the oval.
         */
        private const val LEFT_END = 0.5F
        private const val TOP_END = 0.5f
    }
}
