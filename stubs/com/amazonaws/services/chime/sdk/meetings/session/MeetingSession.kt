// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
package com.amazonaws.services.chime.sdk.meetings.session

import android.content.Context
import com.amazonaws.services.chime.sdk.meetings.audiovideo.AudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.DefaultAudioVideoFacade
import com.amazonaws.services.chime.sdk.meetings.audiovideo.video.gl.EglCoreFactory
import com.amazonaws.services.chime.sdk.meetings.utils.logger.Logger

data class MediaPlacement(
    val audioHostUrl: String,
    val audioFallbackUrl: String,
    val signalingUrl: String,
    val turnControlUrl: String
)

data class Meeting(val meetingId: String, val mediaPlacement: MediaPlacement)

data class Attendee(val attendeeId: String, val externalUserId: String, val joinToken: String)

data class CreateMeetingResponse(val meeting: Meeting)

data class CreateAttendeeResponse(val attendee: Attendee)

class MeetingSessionConfiguration(
    createMeetingResponse: CreateMeetingResponse,
    createAttendeeResponse: CreateAttendeeResponse
) {
    val meetingId = createMeetingResponse.meeting.meetingId
    val urls = createMeetingResponse.meeting.mediaPlacement
    val credentials = createAttendeeResponse.attendee
}

class DefaultMeetingSession(
    val configuration: MeetingSessionConfiguration,
    val logger: Logger,
    context: Context,
    eglCoreFactory: EglCoreFactory
) {
    val audioVideo: AudioVideoFacade = DefaultAudioVideoFacade(context, configuration, logger)
}
