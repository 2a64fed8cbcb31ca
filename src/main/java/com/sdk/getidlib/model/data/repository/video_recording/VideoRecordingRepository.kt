/*
 * Passes the video step's state between configuration, the recording screen and the upload,
 * including the phrases to show.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.entity.files.UploadResponse
import java.io.File
import retrofit2.Response

/**
 * The recording's settings, its file and the file id the server gave it.
 */
internal interface VideoRecordingRepository {
    fun configVideoRecordingParams(videoRecordingConfig: VideoRecordingConfig)
    fun getReadableText(): String
    fun getDuration(): Int
    fun setVideoDuration(maxVideoDuration: Int)
    /**
     * Suspends, so it must run in a coroutine; handleRequest hands null to onSuccess on an HTTP
     * error or exception.
     */
    suspend fun uploadVideoRecording(video: File): Response<UploadResponse>
    fun saveVideo(videoRecorded: File?)
    fun getVideo(): File?
    fun getPhrases(): List<String>
    fun setPhrases(phrases: List<String>)
    fun setVideoRecordingId(fileId: String?)
    /**
     * Nullable: callers must handle an id that is not set.
     */
    fun getVideoRecordingId(): String?
}
