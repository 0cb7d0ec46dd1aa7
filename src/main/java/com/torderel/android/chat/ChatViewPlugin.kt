/*
 * Registers ChatViewFactory under the view type "plugins.flutter.io/aws_chat_view", the type
 * Flutter code must request to get a chat view.
 */
package com.torderel.android.chat

import io.flutter.embedding.engine.plugins.FlutterPlugin
import io.flutter.plugin.common.PluginRegistry

class ChatViewPlugin : FlutterPlugin {
    override fun onAttachedToEngine(binding: FlutterPlugin.FlutterPluginBinding) {
        binding
            .platformViewRegistry
            .registerViewFactory("plugins.flutter.io/aws_chat_view", ChatViewFactory())
    }

    /**
     * Nothing to release, since the factory holds no state.
     */
    override fun onDetachedFromEngine(binding: FlutterPlugin.FlutterPluginBinding) {}

    companion object {
        /**
         * Entry point for the registrar-based plugin embedding, which registers the same factory
         * under the same view type.
         */
        @JvmStatic
        fun registerWith(registrar: PluginRegistry.Registrar) {
            registrar
                .platformViewRegistry()
                .registerViewFactory("plugins.flutter.io/aws_chat_view", ChatViewFactory())
        }
    }
}
