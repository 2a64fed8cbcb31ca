/*
 * Holds captured media files and selfie video settings in memory between capture screens. clean()
 * resets them for a new run.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.helpers.empty
import java.io.File
import kotlin.math.min

class AppPhotoState {
    var frontDocumentMedia: File? = defaultMedia()
    var backDocumentMedia: File? = defaultMedia()
    var selfieMediaPic: File? = defaultMedia()

    private fun defaultMedia() = null

    private fun defaultSelfieVideoSecondsDuration() = 3

    var selfieVideoSecondsDuration: Int = defaultSelfieVideoSecondsDuration()

    var isVideoPermission: Boolean = false

    var isShowGuideline : Boolean = true

    /**
     * The duration can only go down. From the default 3, a limit of 5 keeps 3 and a limit of 2
     * gives 2; null changes nothing. Only clean() brings it back to 3.
     */
    fun setSelfieVideoSecondsDuration(maxVideoDuration: Int?) {
        maxVideoDuration?.let {
            selfieVideoSecondsDuration = min(it, selfieVideoSecondsDuration)
        }
    }

    var selfieFileId: String? = null

    fun clean() {
        selfieVideoSecondsDuration = defaultSelfieVideoSecondsDuration()
        frontDocumentMedia = defaultMedia()
        backDocumentMedia = defaultMedia()
        selfieMediaPic = defaultMedia()
        isVideoPermission = false
        isShowGuideline = true
        // This resets to an empty string, not to the null the field starts with.
        selfieFileId = String.empty
    }
}
