/*
 * Parcelable settings for a recording step: the text to read aloud and a duration value.
 */
package com.sdk.getidlib.model.app.video_recording

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

@Parcelize
data class VideoRecordingConfig(
    var readableText : String = "My name is ...",
    var duration : Int = 10
) : Parcelable
