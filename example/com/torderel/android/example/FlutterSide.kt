package com.torderel.android.example

import io.flutter.embedding.engine.FlutterEngine
import io.flutter.plugin.common.MethodChannel

/**
 * The Flutter side's part, as the Dart app plays it on a phone: it calls the native handlers,
 * creates platform views, and answers the native side's calls as told.
 */
class FlutterSide(val engine: FlutterEngine, private val log: (String) -> Unit = {}) {
    private val messenger = engine.dartExecutor.binaryMessenger
    private val answers = HashMap<String, (MethodChannel.Result) -> Unit>()

    /** Each call the native side made: channel, method and arguments. */
    val received = ArrayList<Triple<String, String, Any?>>()

    /** What a native handler gave back, or null for no answer. */
    class Reply(val kind: String, val value: Any? = null, val code: String? = null, val details: Any? = null) {
        override fun toString() = when (kind) {
            "success" -> "success $value"
            "error" -> "error $code: $value ${details ?: ""}".trimEnd()
            else -> kind
        }
    }

    fun listen(vararg channels: String) {
        for (channel in channels) {
            messenger.setFlutterHandler(channel) { call, result ->
                received.add(Triple(channel, call.method, call.arguments))
                log("native -> Flutter: $channel ${call.method} ${call.arguments.toString().take(60)}")
                answers[call.method]?.invoke(result) ?: result.notImplemented()
            }
        }
    }

    fun answer(method: String, reply: (MethodChannel.Result) -> Unit) {
        answers[method] = reply
    }

    fun call(channel: String, method: String, arguments: Any? = null): Reply? {
        var reply: Reply? = null
        messenger.callNative(channel, method, arguments, object : MethodChannel.Result {
            override fun success(result: Any?) { reply = Reply("success", result) }
            override fun error(errorCode: String, errorMessage: String?, errorDetails: Any?) {
                reply = Reply("error", errorMessage, errorCode, errorDetails)
            }
            override fun notImplemented() { reply = Reply("not implemented") }
        })
        return reply
    }
}
