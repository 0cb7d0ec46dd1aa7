package com.torderel.android

import android.app.AlertDialog
import android.content.Context
import android.os.VibrationEffect
import android.os.Vibrator
import android.view.ViewGroup
import androidx.activity.ComponentActivity
import com.torderel.android.databinding.ViewProgressBarBinding

/**
 * What the capture screens share: error dialogs, the loading overlay and a short vibration. As a
 * ComponentActivity it is the LifecycleOwner that CameraX binds to.
 */
open class BaseActivity : ComponentActivity() {
    private var loading: ViewProgressBarBinding? = null

    fun showError(title: String?, message: String?) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setPositiveButton(android.R.string.ok, null)
            .show()
    }

    /**
     * The dialog can only be left through its button, which runs [retry].
     */
    fun showError(title: String?, message: String?, retry: () -> Unit) {
        AlertDialog.Builder(this)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok) { _, _ -> retry() }
            .show()
    }

    /**
     * The overlay covers the content and takes its touches until hideLoading.
     */
    fun showLoading() {
        if (loading != null) return
        val content = findViewById<ViewGroup>(android.R.id.content)
        loading = ViewProgressBarBinding.inflate(layoutInflater, content, true)
    }

    fun hideLoading() {
        val overlay = loading ?: return
        (overlay.root.parent as? ViewGroup)?.removeView(overlay.root)
        loading = null
    }

    fun vibrate() {
        val vibrator = getSystemService(Context.VIBRATOR_SERVICE) as Vibrator
        vibrator.vibrate(VibrationEffect.createOneShot(200L, VibrationEffect.DEFAULT_AMPLITUDE))
    }
}
