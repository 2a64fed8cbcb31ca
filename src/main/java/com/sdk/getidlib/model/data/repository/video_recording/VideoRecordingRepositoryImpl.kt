/*
 * Keeps video recording settings and the recorded file in AppVideoRecordingState, and uploads the
 * file through the app service as a multipart part. Configuration sets the duration and the
 * readable text. The phrases, the File and the returned file id are each stored and read by
 * separate calls, and nothing here ties them together, so the caller sets the order of saving,
 * uploading and storing the id.
 */
package com.sdk.getidlib.model.data.repository.video_recording

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.app.video_recording.VideoRecordingConfig
import com.sdk.getidlib.model.data.cache.runtime.AppVideoRecordingState
import com.sdk.getidlib.model.entity.files.UploadResponse
import java.io.File
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.asRequestBody
import retrofit2.Response

internal class VideoRecordingRepositoryImpl(
    private val videoRecordingState: AppVideoRecordingState,
    private val networkComponent: NetworkComponent
) : VideoRecordingRepository {

    override fun configVideoRecordingParams(videoRecordingConfig: VideoRecordingConfig) {
        // Duration goes through the state's setter method, the same one setVideoDuration uses, so
        // whichever call runs last decides the duration.
        videoRecordingState.setVideoSecondsDuration(videoRecordingConfig.duration)
        videoRecordingState.readableText = videoRecordingConfig.readableText
    }

    /**
     * The text configured for the recording, or else the flow's phrases to read.
     */
    override fun getReadableText(): String {
        // For example, readableText "" with phrases ["Hello", "World"] gives "Hello\nWorld"; with
        // no phrases either, the result is empty.
        return videoRecordingState.readableText.ifEmpty { videoRecordingState.phrases.joinToString("\n") }
    }

    override fun getDuration(): Int {
        return videoRecordingState.videoSecondsDuration
    }

    override fun setVideoDuration(maxVideoDuration: Int) {
        videoRecordingState.setVideoSecondsDuration(maxVideoDuration)
    }

    override suspend fun uploadVideoRecording(video: File): Response<UploadResponse> {
        val requestFile: RequestBody = video.asRequestBody(Const.VIDEO_MP4.toMediaTypeOrNull())
        // The part is sent under the form field Const.FILE with Const.BLOB as its filename. If
        // Const.VIDEO_MP4 does not parse, toMediaTypeOrNull gives null and the body goes without a
        // content type.
        val videoBody = MultipartBody.Part.createFormData(Const.FILE, Const.BLOB, requestFile)
        return networkComponent.appService().uploadFile(videoBody)
    }

    override fun saveVideo(videoRecorded: File?) {
        videoRecordingState.video = videoRecorded
    }

    override fun getVideo(): File? {
        return videoRecordingState.video
    }

    override fun getPhrases(): List<String> {
        return videoRecordingState.phrases
    }

    override fun setPhrases(phrases: List<String>) {
        videoRecordingState.phrases = phrases
    }

    override fun setVideoRecordingId(fileId: String?) {
        videoRecordingState.videoId = fileId
    }

    override fun getVideoRecordingId(): String? {
        return videoRecordingState.videoId
    }
}
