// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
package com.amazonaws.services.chime.sdk.meetings.utils.logger

import android.util.Log

interface Logger {
    fun info(tag: String, msg: String)
}

class ConsoleLogger : Logger {
    override fun info(tag: String, msg: String) {
        Log.i(tag, msg)
    }
}
