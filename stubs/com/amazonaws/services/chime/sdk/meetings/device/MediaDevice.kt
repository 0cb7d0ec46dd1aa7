// Stand-in for the Amazon Chime SDK for Android (not served here; its meetings run on the vendor's
// media servers), written from this project's calls: no media, the session's events only.
package com.amazonaws.services.chime.sdk.meetings.device

import android.media.AudioDeviceInfo

enum class MediaDeviceType {
    AUDIO_BLUETOOTH, AUDIO_WIRED_HEADSET, AUDIO_USB_HEADSET, AUDIO_BUILTIN_SPEAKER, AUDIO_HANDSET,
    VIDEO_FRONT_CAMERA, VIDEO_BACK_CAMERA, OTHER;

    companion object {
        fun fromAudioDeviceInfo(type: Int) = when (type) {
            AudioDeviceInfo.TYPE_BLUETOOTH_SCO, AudioDeviceInfo.TYPE_BLUETOOTH_A2DP -> AUDIO_BLUETOOTH
            AudioDeviceInfo.TYPE_WIRED_HEADSET, AudioDeviceInfo.TYPE_WIRED_HEADPHONES -> AUDIO_WIRED_HEADSET
            AudioDeviceInfo.TYPE_USB_HEADSET, AudioDeviceInfo.TYPE_USB_DEVICE -> AUDIO_USB_HEADSET
            AudioDeviceInfo.TYPE_BUILTIN_SPEAKER -> AUDIO_BUILTIN_SPEAKER
            AudioDeviceInfo.TYPE_BUILTIN_EARPIECE -> AUDIO_HANDSET
            else -> OTHER
        }
    }
}

data class MediaDevice(val label: String, val type: MediaDeviceType, val id: Int)

interface DeviceChangeObserver {
    fun onAudioDeviceChanged(freshAudioDeviceList: List<MediaDevice>)
}
