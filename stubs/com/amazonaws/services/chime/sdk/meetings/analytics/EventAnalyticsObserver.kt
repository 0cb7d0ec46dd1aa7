// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
package com.amazonaws.services.chime.sdk.meetings.analytics

enum class EventName { meetingStartSucceeded, meetingEnded, meetingFailed }

enum class EventAttributeName { meetingStatus }

interface EventAnalyticsObserver {
    fun onEventReceived(name: EventName, attributes: Map<EventAttributeName, Any>)
}
