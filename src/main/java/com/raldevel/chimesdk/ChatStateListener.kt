/*
 * Callbacks for chat start and end, and for video track changes flagged local or remote.
 */
package com.raldevel.chimesdk

interface ChatStateListener {
    fun onChatStarted()
    fun onChatEnded()

    fun onVideoAdded(isLocal: Boolean)
    fun onVideoPaused(isLocal: Boolean)
    fun onVideoRemoved(isLocal: Boolean)
    fun onVideoResumed(isLocal: Boolean)
}
