/*
 * Shows a front camera preview with CameraX and lets the user take a single photo for manual face
 * verification. startCamera binds preview and capture once the camera provider is ready; until
 * then imageCapture is null and capture taps do nothing. A captured photo is Base64-encoded and
 * sent to Dart through NativeMethodChannel, and the screen closes with RESULT_OK only when Dart
 * answers with success. Back is disabled, so the close button or a successful upload are the ways
 * out.
 */
package com.torderel.android

import android.app.Activity
import android.os.Bundle
import android.util.Base64
import android.util.Size

import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageCapture
import androidx.camera.core.ImageCaptureException
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat

import com.torderel.android.databinding.ActManuFaceCaptureBinding

import io.flutter.plugin.common.MethodChannel

class ManuCaptureActivity : BaseActivity() {
    private lateinit var viewBinding: ActManuFaceCaptureBinding
    /**
     * Stays null until the provider listener builds it.
     */
    private var imageCapture: ImageCapture? = null

    /**
     * Kept so the close button can unbind the camera; it is null if closed before the provider is
     * ready.
     */
    private var cameraProvider: ProcessCameraProvider? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        viewBinding = ActManuFaceCaptureBinding.inflate(layoutInflater)
        setContentView(viewBinding.root)

        startCamera()

        viewBinding.takePicture.setOnClickListener {
            takePhoto()
        }

        viewBinding.cameraPreviewClose.setOnClickListener {
            cameraProvider?.unbindAll()
            // The screen finishes 80 ms after the camera use cases are unbound.
            it.postDelayed({
                finish()
            }, 80L)
        }
    }

    /**
     * Leaving the override empty, without calling super, keeps the back button from closing the
     * screen.
     */
    override fun onBackPressed() {
        //禁用返回按钮
    }


    private fun takePhoto() {
        // Capture taps before the camera is bound are ignored.
        imageCapture ?: return
        imageCapture!!.takePicture(
            ContextCompat.getMainExecutor(this),
            object : ImageCapture.OnImageCapturedCallback() {
                override fun onCaptureSuccess(image: ImageProxy) {
                    val buffer = image.planes[0].buffer
                    // The bytes are copied out before image.close(), since closing releases the
                    // buffer behind the planes.
                    val bytes = ByteArray(buffer.remaining())
                    buffer.get(bytes)
                    image.close()
                    onFaceCaptured(bytes)
                }

                override fun onError(exception: ImageCaptureException) {
                    showError("Photo capture failed", exception.message)
                }
            })
    }

    /**
     * The listener runs on the main thread once the provider future completes, so the view and
     * fields are touched there.
     */
    private fun startCamera() {
        val cameraProviderFuture = ProcessCameraProvider.getInstance(this)
        cameraProviderFuture.addListener({
            // Used to bind the lifecycle of cameras to the lifecycle owner
            cameraProvider = cameraProviderFuture.get()

            // Preview
            val preview = Preview.Builder().build()
                .also {
                    it.setSurfaceProvider(viewBinding.viewFinder.surfaceProvider)
                }

            // The capture use case asks for a 1280 x 720 target size.
            imageCapture = ImageCapture.Builder().setTargetResolution(Size(1280, 720)).build()

            // Select front camera as a default
            val cameraSelector = CameraSelector.DEFAULT_FRONT_CAMERA

            try {
                // Unbind use cases before rebinding
                cameraProvider!!.unbindAll()

                // Bind use cases to camera
                cameraProvider!!.bindToLifecycle(
                    this, cameraSelector, preview, imageCapture
                )

            } catch (exc: Exception) {
                // Any binding failure shows an error and leaves imageCapture set but unbound.
                showError("Start camera failed", exc.message)
            }

        }, ContextCompat.getMainExecutor(this))
    }

    /**
     * The loading indicator is hidden in each of the three replies, so it never stays up after
     * Dart answers.
     */
    private fun onFaceCaptured(imageByteArray: ByteArray) {
        showLoading()
        // NO_WRAP keeps the Base64 text on a single line with no newline characters.
        val image = Base64.encodeToString(imageByteArray, Base64.NO_WRAP)
        NativeMethodChannel.onFaceCapturedManual(image, object : MethodChannel.Result {
            override fun success(result: Any?) {
                hideLoading()
                setResult(Activity.RESULT_OK)
                finish()
            }

            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                hideLoading()
                // A map in the error details supplies its own title and message; otherwise the
                // error code and message are shown.
                if (errorDetails is Map<*, *>) {
                    showError(
                        errorDetails["title"] as? String,
                        errorDetails["message"] as? String
                    )
                } else {
                    showError("Error code: $errorCode", errorMessage)
                }
            }

            override fun notImplemented() {
                // Without an implementation on the Dart side the screen stays open for another
                // try.
                hideLoading()
            }
        })
    }
}
