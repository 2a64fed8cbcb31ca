/*
 * Drives the video recording screen. onStart sets a back toolbar and the shared header. The view
 * reports each finished clip through onVideoTaken, which hands it to the repository, and the
 * reading text and duration come straight from that repository. A denied camera permission is
 * reported as a failure event and brings up the permission layout. Both showPreview and
 * finishVideoRecordingStep go through the base onClickAgree.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode
import java.io.File

internal class VideoRecordingPresenter(
    private val repository: VideoRecordingRepository
) : BasePresenterImpl<VideoRecordingContract.View>(), VideoRecordingContract.Presenter {

    companion object {
        private val TAG = VideoRecordingPresenter::class.java.simpleName
    }

    override var formTitleScreen: String? = null

    private var videoRecorded: File? = null

    override lateinit var view: VideoRecordingContract.View

    override var flowScreen: String? = Screens.VideoRecording.screenKey
    override var eventScreenName: String? = EventScreenType.VIDEO_RECORDING

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.video_shared_header)
    }

    override fun onVideoTaken(file: File) {
        videoRecorded = file
        // The repository holds the clip, and the preview presenter reads it back through getVideo.
        repository.saveVideo(file)
    }

    override fun permissionDenied() {
        // The denial is reported as a flow failure before the permission layout is shown.
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }
    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    override fun onCaptureClicked() {
        with(view) {
            // The view is always told to stop before it is told to record, in that order, on every
            // capture tap.
            stopVideo()
            takeVideo()
        }
    }

    override fun showPreview() {
        onClickAgree()
    }

    override fun getReadableText(): String {
        return repository.getReadableText()
    }

    override fun getDuration(): Int {
        return repository.getDuration()
    }

    override fun finishVideoRecordingStep() {
        onClickAgree()
    }

    override fun onStopVideo() {
        view.stopVideo()
    }
}
