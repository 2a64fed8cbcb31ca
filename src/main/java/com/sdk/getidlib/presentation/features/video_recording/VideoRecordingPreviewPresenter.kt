/*
 * Shows the recorded video for review, then either discards it or uploads it. onStart reads the
 * file from the repository and, only if one exists, keeps it and passes it to the view. Retake
 * clears the repository's video before going back. Use uploads the kept file through
 * handleRequest. On success it stores the returned file id and opens the finish screen. When the
 * id is null or empty, it sends the user to retake with an internal error toast.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

internal class VideoRecordingPreviewPresenter(
    val repository: VideoRecordingRepository
) : BasePresenterImpl<VideoRecordingPreviewContract.View>(), VideoRecordingPreviewContract.Presenter {

    companion object {
        private val TAG = VideoRecordingPreviewPresenter::class.java.simpleName
    }

    override var formTitleScreen: String? = null

    private var video: File? = null

    override lateinit var view: VideoRecordingPreviewContract.View

    override var flowScreen: String? = Screens.VideoRecordingPreview.screenKey
    override var eventScreenName: String? = EventScreenType.VIDEO_RECORDING

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.video_preview_header_mobile)

        // If the repository holds no video, the video field stays null and no preview is shown.
        repository.getVideo()?.let { video ->
            this.video = video
            view.showPreview(video)
        }
    }

    override fun onRetakeClicked() {
        repository.saveVideo(null)
        onBackPressed()
    }

    override fun onUseVideoClicked() {
        // Nothing is uploaded when onStart found no video.
        video?.let { video ->
            handleRequest(
                false,
                { repository.uploadVideoRecording(video) },
                onSuccess = { response ->
                    with(view) {
                        showLoading()

                        // A missing file id means the upload was not accepted
                        if (!response?.fileId.isNullOrEmpty()) {
                            repository.setVideoRecordingId(response?.fileId)
                            showVideoRecordingFinishScreen()
                        } else {
                            retakeVideo()
                            showToast(Localization.dictionary.errors_shared_internalError)
                        }
                        hideLoading()
                    }
                },
            )
        }
    }

    override fun finishVideoRecordingStep() {
        onClickAgree()
    }
}
