// Stand-in for the Flutter engine's Dart side of the channels (Flutter's embedding is not served
// here). The Flutter side sets its handlers and makes its calls here.
package io.flutter.embedding.engine.dart

import android.util.Log
import io.flutter.plugin.common.BinaryMessenger
import io.flutter.plugin.common.MethodCall
import io.flutter.plugin.common.MethodChannel

class DartExecutor {
    val binaryMessenger = DartMessenger()
}

class DartMessenger : BinaryMessenger {
    private val nativeHandlers = HashMap<String, MethodChannel.MethodCallHandler>()
    private val flutterHandlers = HashMap<String, MethodChannel.MethodCallHandler>()

    override fun setMethodCallHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) nativeHandlers.remove(channel) else nativeHandlers[channel] = handler
    }

    override fun invokeMethod(channel: String, call: MethodCall, callback: MethodChannel.Result?) {
        val handler = flutterHandlers[channel]
        if (handler == null) {
            callback?.notImplemented()
        } else {
            handler.onMethodCall(call, callback ?: NO_REPLY)
        }
    }

    /** The Flutter side's handler for the native side's calls on [channel]. */
    fun setFlutterHandler(channel: String, handler: MethodChannel.MethodCallHandler?) {
        if (handler == null) flutterHandlers.remove(channel) else flutterHandlers[channel] = handler
    }

    /**
     * A call from the Flutter side; the native handler's answer goes to [result]. As on a phone, a
     * handler's RuntimeException answers with the error "error"; any other exception is logged and
     * answered with an empty reply, which the Dart side takes as not implemented.
     */
    fun callNative(channel: String, method: String, arguments: Any?, result: MethodChannel.Result) {
        val handler = nativeHandlers[channel]
        if (handler == null) {
            result.notImplemented()
            return
        }
        try {
            handler.onMethodCall(MethodCall(method, arguments), result)
        } catch (e: RuntimeException) {
            result.error("error", e.message, e.stackTraceToString())
        } catch (e: Exception) {
            Log.e("DartMessenger", "Uncaught exception in binary message listener", e)
            result.notImplemented()
        }
    }

    private companion object {
        val NO_REPLY = object : MethodChannel.Result {
            override fun success(result: Any?) {}
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {}
            override fun notImplemented() {}
        }
    }
}
