/*
 * Defines the two sides of the video recording screen. The view offers camera actions and the
 * permission layout. The presenter receives the recorded file, supplies the reading text and
 * duration, and reacts to capture, settings and finish taps.
 */
package com.sdk.getidlib.presentation.features.video_recording

import com.sdk.getidlib.presentation.global.BaseContract
import java.io.File

interface VideoRecordingContract {
    interface View: BaseContract.View {
        fun stopVideo()

        fun takeVideo()

        fun blink()

        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)

        fun openAppSettings()
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun onVideoTaken(file: File)

        fun getReadableText(): String

        fun getDuration(): Int

        fun finishVideoRecordingStep()

        fun onStopVideo()

        fun permissionDenied()

        fun onClickToGoSettings()

        fun onCaptureClicked()

        fun showPreview()
    }
}
