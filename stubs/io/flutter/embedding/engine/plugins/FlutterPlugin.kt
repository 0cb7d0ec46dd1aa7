// Stand-in for the Flutter host's plugin interface (Flutter's embedding is not served here).
package io.flutter.embedding.engine.plugins

import android.content.Context
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.platform.PlatformViewRegistry

interface FlutterPlugin {
    fun onAttachedToEngine(binding: FlutterPluginBinding)
    fun onDetachedFromEngine(binding: FlutterPluginBinding)

    class FlutterPluginBinding(
        val applicationContext: Context,
        val binaryMessenger: BinaryMessenger,
        val platformViewRegistry: PlatformViewRegistry
    )
}

/** The engine's plugins: each one added is attached to the engine at once. */
class PluginRegistry(private val binding: FlutterPlugin.FlutterPluginBinding) {
    private val plugins = ArrayList<FlutterPlugin>()

    fun add(plugin: FlutterPlugin) {
        plugins.add(plugin)
        plugin.onAttachedToEngine(binding)
    }
}
