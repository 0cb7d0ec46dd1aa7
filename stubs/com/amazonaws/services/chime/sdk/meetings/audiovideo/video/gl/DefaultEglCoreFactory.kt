// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
// A renderer: no GL here.
package com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl

interface EglCoreFactory

class DefaultEglCoreFactory : EglCoreFactory
