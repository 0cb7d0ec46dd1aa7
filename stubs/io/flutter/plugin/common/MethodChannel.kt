// Stand-in for the Flutter host's method channels (Flutter's embedding is not served here).
// Arguments pass as the values they are: no wire codec.
package io.flutter.plugin.common

import io.flutter.plugin.platform.PlatformViewRegistry

/** Carries method calls between the native side and the Flutter side, by channel name. */
interface BinaryMessenger {
    fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?)

    /** A call from the native side to the Flutter side's handler of [channel]. */
    fun invokeMethod(channel: String, call: MethodCall, callback: MethodChannel.Result?)
}

class MethodCall(@JvmField val method: String, @JvmField val arguments: Any?)

class MethodChannel(private val messenger: BinaryMessenger, val name: String) {
    fun setMethodCallHandler(handler: MethodCallHandler?) {
        messenger.setMethodCallHandler(name, handler)
    }

    fun invokeMethod(method: String, arguments: Any?) = invokeMethod(method, arguments, null)

    fun invokeMethod(method: String, arguments: Any?, callback: Result?) {
        messenger.invokeMethod(name, MethodCall(method, arguments), callback)
    }

    fun interface MethodCallHandler {
        fun onMethodCall(call: MethodCall, result: Result)
    }

    interface Result {
        fun success(result: Any?)
        fun error(errorCode: String, errorMessage: String?, errorDetails: Any?)
        fun notImplemented()
    }
}

class StandardMessageCodec private constructor() {
    companion object {
        @JvmField
        val INSTANCE = StandardMessageCodec()
    }
}

interface PluginRegistry {
    /** The old embedding's plugin registrar, handed to registerWith by the host. */
    interface Registrar {
        fun platformViewRegistry(): PlatformViewRegistry
    }
}
