package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File

/**
 * Per-session selfie video data; clean() returns every field to its initial value.
 */
internal class AppVideoRecordingState {
    var videoSecondsDuration = defaultSelfieVideoSecondsDuration()

    var video: File? = defaultMedia()
    var videoId: String? = defaultMedia()

    var readableText = String.empty

    var phrases = emptyList<String>()

    fun clean() {
        videoSecondsDuration = defaultSelfieVideoSecondsDuration()

        video = defaultMedia()
        videoId = defaultMedia()

        readableText = String.empty
        phrases = emptyList()
    }

    /**
     * A null argument leaves the value unchanged. Otherwise it takes the smaller of the two, in
     * milliseconds: 5 with the default 10000 gives minOf(5000, 10000) = 5000.
     */
    fun setVideoSecondsDuration(maxVideoDuration: Int?) {
        if (maxVideoDuration != null) {
            this.videoSecondsDuration = minOf(
                maxVideoDuration * 1000,
                videoSecondsDuration
            )
        }
    }

    // -------------------- PRIVATE AREA --------------------- //

    private fun defaultMedia() = null

    /** Default selfie video duration: 10 seconds, in milliseconds. */
    private fun defaultSelfieVideoSecondsDuration() = 10 * 1000
}
