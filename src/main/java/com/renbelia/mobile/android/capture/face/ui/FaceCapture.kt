/*
 * Hosts the camera preview and runs a FaceAnalysis session on each frame. startCamera binds the
 * preview and an ImageAnalysis use case to the lifecycle owner and reports a CameraState on the
 * main thread; startAnalysing starts a new session with its callback and stopAnalysing drops both.
 * Frames arrive on one shared single-thread executor, are read from YUV_420_888 into NV21, turned
 * upright and analysed there, and the result is posted to the main thread. It reaches the callback
 * only if the same session is still current, and frames that arrive while not analysing are closed
 * unread.
 */
package com.renbelia.mobile.android.capture.face.ui

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import androidx.camera.core.CameraSelector
import androidx.camera.core.ImageAnalysis
import androidx.camera.core.ImageProxy
import androidx.camera.core.Preview
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import com.renbelia.mobile.android.capture.face.databinding.FaceCaptureBinding
import com.renbelia.mobile.android.capture.face.ui.models.camera.CameraConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.camera.CameraError
import com.renbelia.mobile.android.capture.face.ui.models.camera.CameraState
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureConfiguration
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureInvalid
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureResult
import com.renbelia.mobile.android.capture.face.ui.models.face.FaceCaptureState
import com.renbelia.mobile.android.commons.image.DirectBuffer
import com.renbelia.mobile.android.commons.image.ImageBuffer
import com.renbelia.mobile.android.core.image.rotateBy
import java.util.concurrent.Executors

/**
 * The front camera's preview, with each frame analysed while analysing is on.
 */
class FaceCapture @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {
    private val binding = FaceCaptureBinding.inflate(LayoutInflater.from(context), this)
    private val mainHandler = Handler(Looper.getMainLooper())
    private var cameraProvider: ProcessCameraProvider? = null
    private var analysis: FaceAnalysis? = null
    private var callback: ((FaceCaptureResult) -> Unit)? = null

    /** What CameraX calls with each frame, on the analysis thread. */
    internal val analyzer = ImageAnalysis.Analyzer { image -> analyze(image) }

    /**
     * KEEP_ONLY_LATEST drops frames that come while one is being analysed; the analyzer is set
     * here, so binding the use case is all startCamera needs.
     */
    private val imageAnalysis = ImageAnalysis.Builder()
        .setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST)
        .build()
        .also { it.setAnalyzer(analysisExecutor, analyzer) }

    var isAnalysing = false
        private set

    fun startCamera(
        lifecycleOwner: LifecycleOwner,
        cameraStateListener: (CameraState) -> Unit,
        cameraConfiguration: CameraConfiguration
    ) {
        // Permission is only checked, never requested: the listener gets MissingPermissions and
        // nothing is bound.
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.CAMERA) !=
            PackageManager.PERMISSION_GRANTED
        ) {
            cameraStateListener(CameraState.MissingPermissions)
            return
        }
        val future = ProcessCameraProvider.getInstance(context)
        // The listener runs on the main executor, so the camera is bound and cameraStateListener
        // is called on the main thread.
        future.addListener({
            val state = try {
                val provider = future.get()
                cameraProvider = provider
                val preview = Preview.Builder().build()
                preview.setSurfaceProvider(binding.cameraPreview.surfaceProvider)
                val selector = CameraSelector.Builder()
                    .requireLensFacing(cameraConfiguration.lensFacing)
                    .build()
                // Unbinding first means a repeated startCamera replaces the earlier use cases
                // instead of adding to them.
                provider.unbindAll()
                provider.bindToLifecycle(lifecycleOwner, selector, preview, imageAnalysis)
                CameraState.CameraReady
            } catch (e: IllegalStateException) {
                CameraState.CameraInitializationError(CameraError.IllegalState)
            } catch (e: IllegalArgumentException) {
                CameraState.CameraInitializationError(CameraError.UnableToResolveCamera)
            } catch (e: Exception) {
                CameraState.CameraInitializationError(CameraError.Unknown(e))
            }
            cameraStateListener(state)
        }, ContextCompat.getMainExecutor(context))
    }

    fun stopCamera() {
        // Before the provider has resolved there is nothing to unbind and this does nothing.
        cameraProvider?.unbindAll()
    }

    fun startAnalysing(
        configuration: FaceCaptureConfiguration,
        callback: (FaceCaptureResult) -> Unit
    ) {
        // A new FaceAnalysis per start means the stability run and last face begin from scratch.
        analysis = FaceAnalysis(configuration)
        this.callback = callback
        isAnalysing = true
    }

    fun stopAnalysing() {
        isAnalysing = false
        // Clearing analysis makes the identity check in analyze drop results of frames that are
        // still in flight.
        analysis = null
        callback = null
    }

    private fun analyze(image: ImageProxy) {
        // The session is read once, so the result is tied to the session that analysed the frame
        // even if analysing stops meanwhile.
        val session = analysis
        if (!isAnalysing || session == null) {
            image.close()
            return
        }
        val state = try {
            // The frame is turned by its rotation before analysis; a 320 x 240 frame at 270
            // becomes 240 x 320 upright.
            val upright = DirectBuffer.convert(ImageProxyBuffer(image).rotateBy(image.imageInfo.rotationDegrees))
            session.analyse(upright)
        } catch (e: Exception) {
            // Any exception becomes an AnalysisError result, so the callback still gets an answer;
            // since analyse did not finish, the stability run is left as it was.
            FaceCaptureState.InvalidFace(FaceCaptureInvalid.AnalysisError(e))
        } finally {
            // Closing in finally releases the frame to CameraX even when conversion fails; the
            // analyzer gets no new frame until the current one is closed.
            image.close()
        }
        mainHandler.post {
            // A result of a session that has since stopped is dropped.
            if (analysis === session) callback?.invoke(FaceCaptureResult(state))
        }
    }

    /**
     * A YUV_420_888 frame read as NV21, honouring each plane's row and pixel strides.
     */
    private class ImageProxyBuffer(private val image: ImageProxy) : ImageBuffer {
        override val width = image.width
        override val height = image.height

        override fun fillData(dest: ByteArray) {
            // The planes come in Y, U, V order.
            val (yPlane, uPlane, vPlane) = image.planes
            copyPlane(yPlane, width, height, dest, 0, 1)
            val frameSize = width * height
            // NV21 puts V at even and U at odd offsets after the luma, with chroma at half width
            // and half height.
            copyPlane(vPlane, width / 2, height / 2, dest, frameSize, 2)
            copyPlane(uPlane, width / 2, height / 2, dest, frameSize + 1, 2)
        }

        private fun copyPlane(
            plane: ImageProxy.PlaneProxy, width: Int, height: Int,
            dest: ByteArray, offset: Int, destStep: Int
        ) {
            val buffer = plane.buffer
            for (row in 0 until height) {
                for (col in 0 until width) {
                    // The source index follows the plane's strides, so row padding such as Frames'
                    // extra 16 bytes is skipped and the destination stays packed.
                    dest[offset + (row * width + col) * destStep] =
                        buffer.get(row * plane.rowStride + col * plane.pixelStride)
                }
            }
        }
    }

    private companion object {
        /**
         * One executor for every FaceCapture in the process, so frames are analysed one at a time
         * in the order they come.
         */
        val analysisExecutor = Executors.newSingleThreadExecutor()
    }
}
