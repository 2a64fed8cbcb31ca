/*
 * Defines the view and presenter pair for the gallery document screen. The presenter receives
 * picked images through saveImage with a numeric side code, along with permission events. It
 * drives the view through preview, error-dialog, document-state and accept-button calls.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.presentation.global.BaseContract

interface LibraryPhotoDocumentContract {
    interface View : BaseContract.View {
        fun showBackPreview(bitmap: Bitmap)
        fun showFrontPreview(bitmap: Bitmap, isSingleImage: Boolean)
        fun clearPreview(isFrontPreview: Boolean)
        fun changePreviewVisibility(visibility: Boolean)
        fun changeCameraPermissionLayoutVisibility(visibility: Boolean)
        fun showErrorDialog(header: String, description: String)
        fun getDocState(docState: DocumentState)
        fun changeAcceptButtonState(acceptButtonEnabled: Boolean)
        fun openAppSettings()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun permissionDenied()
        fun onClickToGoSettings()
        fun changeAcceptButtonState()
        /**
         * In LibraryDocumentPresenter, imageType 1 and 3 store the front side and 2 stores the
         * back.
         */
        fun saveImage(image: Bitmap, requireContext: Context, imageType: Int)
        fun isMrzRequired(): Boolean
    }
}
