/*
 * Holds a Chime SDK meeting together with the attendee who joins it.
 */
package com.raldevel.chimesdk

import com.amazonaws.services.chime.sdk.meetings.session.Attendee
import com.amazonaws.services.chime.sdk.meetings.session.Meeting

data class MeetingData(val meeting: Meeting, val attendee: Attendee)
