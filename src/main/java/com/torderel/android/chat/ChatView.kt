/*
 * Exposes a native VideoChatView to Flutter as a platform view and forwards its chat start and end
 * events to VideoChatChannel. Each view joins the module-wide nativeViews list when it is built
 * and leaves it on dispose, so other native code can reach the oldest live view through
 * firstChatView.
 */
package com.torderel.android.chat

import android.content.Context
import android.view.View
import com.torderel.android.VideoChatChannel
import com.raldevel.chimesdk.ChatStateListener
import com.raldevel.chimesdk.VideoChatView
import io.flutter.plugin.platform.PlatformView

class ChatView(context: Context, id: Int, creationParams: Map<String?, Any?>?) : PlatformView {
    private val videoChatView: VideoChatView
    /**
     * If the params are absent, the key is missing or the value is not a string, the type falls
     * back to "video".
     */
    private val chatType: String = creationParams?.get("type") as? String ?: "video"

    init {
        videoChatView = VideoChatView(context, chatType = chatType)

        videoChatView.chatStateListener = object: ChatStateListener {
            override fun onChatStarted() {
                VideoChatChannel.chatDidStart()
            }

            override fun onChatEnded() {
                VideoChatChannel.chatDidEnd(null)
            }

            // Video track changes are not forwarded to Flutter.
            override fun onVideoAdded(isLocal: Boolean) {}

            override fun onVideoPaused(isLocal: Boolean) {}

            override fun onVideoRemoved(isLocal: Boolean) {}

            override fun onVideoResumed(isLocal: Boolean) {}
        }

        nativeViews.add(videoChatView)
    }

    override fun getView(): View {
        return videoChatView
    }

    override fun dispose() {
        nativeViews.remove(videoChatView)
    }
}

/**
 * Shared by all ChatView instances, in creation order.
 */
internal val nativeViews = ArrayList<VideoChatView>()

/**
 * Returns the oldest view not yet disposed, or null when there is none.
 */
fun firstChatView(): VideoChatView? {
    return nativeViews.firstOrNull()
}
