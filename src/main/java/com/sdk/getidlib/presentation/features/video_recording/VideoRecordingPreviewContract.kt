/*
 * Defines the preview screen. The view plays a recorded file, opens the finish screen or goes back
 * to retake. The presenter handles the retake, use and finish actions.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingPreviewContract {
    interface View: BaseContract.View {
        fun showPreview(videoRecorded: File?)

        fun showVideoRecordingFinishScreen()

        fun retakeVideo()
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun finishVideoRecordingStep()

        fun onRetakeClicked()

        fun onUseVideoClicked()
    }
}
