/*
 * Runs the back-side step of a document photo flow, on top of the shared presenter that handles
 * the camera, the preview and prefill. A back image saved earlier is decoded when the presenter is
 * built and shown again on start. Retaking clears that bitmap, the stored media and the preview
 * together. A capture passes through saveImage, which scales the bitmap and writes it to app
 * storage for the photo repository. Using the photo sends the document, then either stores the
 * side file ids and goes on, or asks for a retake, depending on the returned conclusion.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

internal class BackPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository
) : BasePhotoDocumentPresenter(repository, documentTypeRepository, formRepository) {
    override var flowScreen: String? = Screens.BackPhotoDocument.screenKey
    override var eventScreenName: String? = EventScreenType.BACK
    /**
     * Decoded once at construction from the stored back media, so a photo taken earlier in the
     * flow reappears in onStart; saveImage and onRetakeClicked keep this field in step with the
     * repository.
     */
    private var imageBackSide: Bitmap? = BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)

    override fun onStart() {
        super.onStart()
        // Runs after super.onStart, so the base setup, including docState, is already done before
        // the preview is shown.
        imageBackSide?.let { showPreview(it) }
        view.changeTitleToolbar(Localization.dictionary.document_shared_backHeader_mobile)
        // eventScreenName is set non-null at declaration, which the assertion relies on; the
        // events repository decides when the lambda runs.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {
            showDialogEaAlreadyExists()
        }
    }

    /**
     * Also called from the error branches of onUsePhotoClicked, so every rejected photo leaves no
     * stale bitmap or stored media.
     */
    override fun onRetakeClicked() {
        imageBackSide = null
        repository.onUpdateBackDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        view.showLoading()
        handleRequest(
            true,
            data = { documentTypeRepository.sendDocument() },
            onSuccess = { document ->
                if (document?.responseCode in 200..299) {
                    // Only responses with a 2xx code reach here; a null document fails the range
                    // check and gets the generic error. Example: 200 with OK stores both ids and
                    // continues, while 200 with BACK_SIDE_MISSING shows an error and clears the
                    // photo. A conclusion that matches no branch does nothing here.
                    when {
                        document?.conclusion == DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value ||
                                document?.conclusion == DocumentSidesConclusionEnum.OK.value ||
                                document?.conclusion == DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value ||
                                document?.conclusion == DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                            // Either id may be stored as null, because fileIds and its sides are
                            // read with safe calls.
                            documentTypeRepository.setFrontId(document!!.fileIds?.front)
                            documentTypeRepository.setBackId(document.fileIds?.back)
                            onClickAgree()
                        }
                        // Here the dialog is shown before the photo is cleared, while the two
                        // branches below clear it first.
                        document?.conclusion == DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                            view.showErrorDialog(
                                Localization.dictionary.document_errors_missingBackSide,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                            onRetakeClicked()
                        }
                        document?.conclusion == DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.dictionary.document_badPhoto_noDocument,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                        }
                        document?.conclusion == DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                            onRetakeClicked()
                            view.showErrorDialog(
                                Localization.dictionary.document_badPhoto_noDocument,
                                Localization.dictionary.global_shared_pleaseRetake
                            )
                        }
                    }
                    // Runs for every 2xx response whatever the conclusion, so fields are prefilled
                    // even when a retake was requested.
                    document?.extractedData?.let { saveMrz(it) }
                } else{
                    view.showError("Ooops: Something else went wrong")
                }

                view.hideLoading()
            }
        )
    }

    override fun saveImage(image: Bitmap, context: Context) {
        // The scaled copy is what gets stored, but the base onPictureTaken previews the unscaled
        // bitmap it received.
        imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
        imageBackSide?.let {
            // The file name is fixed under filesDir, so each capture writes to the same path.
            val imageFile = FileEncodeUtils().getImageFile(context.filesDir.absolutePath + "/" + Const.DOCUMENT_IMAGE_BACK, it)
            repository.onUpdateBackDocumentMedia(imageFile)
        }
    }
}
