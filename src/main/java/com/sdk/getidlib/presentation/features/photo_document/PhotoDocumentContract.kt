/*
 * Defines the view and presenter pair for a camera capture screen. The presenter reacts to
 * capture, retake and use-photo clicks and to the captured bitmap. The view takes the picture,
 * blinks, shows the preview and error dialogs, and opens app settings.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

interface PhotoDocumentContract {
    interface View : BaseContract.View {
        fun takePicture()
        fun blink()
        fun showPreviewPicture(image: Bitmap)
        fun changePreviewVisibility(visibility: Boolean)
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun showErrorDialog(title: String, description: String)
        fun openAppSettings()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun onCaptureClicked()
        fun onRetakeClicked()
        fun onUsePhotoClicked()
        fun permissionDenied()
        fun onClickToGoSettings()
        fun onPictureTaken(image: Bitmap?, context: Context)
        fun isMrzRequired(): Boolean
    }
}
