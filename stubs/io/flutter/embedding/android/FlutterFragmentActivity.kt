// Stand-in for the Flutter host's activity (Flutter's embedding is not served here): it shows an
// empty Flutter view, into which the platform views go, and runs no Dart code.
package io.flutter.embedding.android

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.FragmentActivity
import io.flutter.embedding.engine.FlutterEngine

open class FlutterFragmentActivity : FragmentActivity() {
    var flutterEngine: FlutterEngine? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val flutterView = FrameLayout(this)
        setContentView(flutterView)
        val engine = FlutterEngine(this)
        engine.platformViewsController.attachToView(flutterView)
        flutterEngine = engine
        configureFlutterEngine(engine)
    }

    open fun configureFlutterEngine(flutterEngine: FlutterEngine) {}
}
