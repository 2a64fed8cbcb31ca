/*
 * Declares the view and presenter pair for the selfie capture screen. The presenter handles
 * capture, retake, use-photo, permission and settings events. In response it drives the view's
 * camera, preview, permission layout and capture button.
 */
package com.sdk.getidlib.presentation.features.selfie

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

internal interface SelfieContract {

    interface View : BaseContract.View {

        fun takePicture()

        fun stopVideo()

        fun takeVideo()

        fun blink()

        fun openAppSettings()

        fun showPreviewPicture(image: Bitmap)

        fun changePreviewVisibility(visibility: Boolean)

        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)

        /**
         * Called after each selfie check ends, whether the photo was accepted or rejected.
         */
        fun captureButtonAvailable()
    }

    interface Presenter : BaseContract.Presenter<View> {

        fun onPictureTaken(image: Bitmap?, context: Context)

        fun permissionDenied()

        fun onClickToGoSettings()

        fun onCaptureClicked()

        fun onRetakeClicked()

        fun onUsePhotoClicked()
    }
}
