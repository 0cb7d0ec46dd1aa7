/*
 * Builds a ChatView for each Flutter platform view request, decoding creation params with the
 * standard message codec.
 */
package com.torderel.android.chat

import android.content.Context
import io.flutter.plugin.common.StandardMessageCodec
import io.flutter.plugin.platform.PlatformView
import io.flutter.plugin.platform.PlatformViewFactory

class ChatViewFactory : PlatformViewFactory(StandardMessageCodec.INSTANCE) {
    override fun create(context: Context, id: Int, args: Any?): PlatformView {
        // The cast is to a nullable map, so null params pass through and ChatView applies its
        // defaults, while a non-map value fails the cast.
        return ChatView(context, id, args as Map<String?, Any?>?)
    }
}
