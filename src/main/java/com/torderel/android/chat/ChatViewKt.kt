@file:JvmName("ChatViewKt")

package com.torderel.android.chat

import com.raldevel.chimesdk.VideoChatView

/**
 * Views are kept in creation order. firstChatView() returns the oldest undisposed one, or null
 * when empty.
 */
internal val nativeViews = ArrayList<VideoChatView>()

fun firstChatView(): VideoChatView? {
    return nativeViews.firstOrNull()
}
