// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
// The render view is a renderer: a SurfaceView that keeps the tile bound to it, drawing nothing.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video

import android.content.Context
import android.util.AttributeSet
import android.view.SurfaceView
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory

interface VideoSink

interface VideoSource {
    fun addVideoSink(sink: VideoSink)
    fun removeVideoSink(sink: VideoSink)
}

interface VideoRenderView : VideoSink {
    fun init(eglCoreFactory: EglCoreFactory)
}

class DefaultVideoRenderView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    SurfaceView(context, attrs), VideoRenderView {
    var eglCoreFactory: EglCoreFactory? = null
        private set

    /** The id of the tile this view shows, null when none is bound. */
    var tileId: Int? = null
        internal set

    override fun init(eglCoreFactory: EglCoreFactory) {
        this.eglCoreFactory = eglCoreFactory
    }
}

data class VideoTileState(val tileId: Int, val attendeeId: String, val isLocalTile: Boolean)

interface VideoTileObserver {
    fun onVideoTileAdded(tileState: VideoTileState)
    fun onVideoTileRemoved(tileState: VideoTileState)
    fun onVideoTilePaused(tileState: VideoTileState)
    fun onVideoTileResumed(tileState: VideoTileState)
    fun onVideoTileSizeChanged(tileState: VideoTileState)
}
