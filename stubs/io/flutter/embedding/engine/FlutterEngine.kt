// Stand-in for the Flutter engine (Flutter's embedding is not served here): it runs no Dart code.
// The Flutter side, played by the start example or a test, talks through its messenger and
// platform views controller.
package io.flutter.embedding.engine

import android.content.Context
import io.flutter.embedding.engine.dart.DartExecutor
import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.embedding.engine.plugins.PluginRegistry
import io.flutter.plugin.platform.PlatformViewsController

class FlutterEngine(context: Context) {
    val dartExecutor = DartExecutor()
    val platformViewsController = PlatformViewsController()
    val plugins = PluginRegistry(
        FlutterPlugin.FlutterPluginBinding(
            context.applicationContext, dartExecutor.binaryMessenger, platformViewsController
        )
    )
}
