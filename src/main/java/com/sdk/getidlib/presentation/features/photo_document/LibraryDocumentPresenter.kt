/*
 * Shows a document photo picked from the gallery, works out whether one or two sides are needed,
 * and uploads each newly saved image for a server verdict. The constructor decodes any stored
 * front and back media into bitmaps. onStart then sets docState from the document type, switches
 * it to FRONT_BACK when back media exists, and shows the previews. saveImage scales and stores the
 * image, then sends the document, with requestSended allowing one request in flight at a time. The
 * response conclusion decides whether to keep file ids, move to two-side mode, or show an error
 * dialog, and extracted fields may prefill the form.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.app.utils.FileEncodeUtils
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum
import com.sdk.getidlib.model.entity.documents.Field
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class LibraryDocumentPresenter(
    private val repository: PhotoRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository
) : BasePresenterImpl<LibraryPhotoDocumentContract.View>(), LibraryPhotoDocumentContract.Presenter {
    override lateinit var view: LibraryPhotoDocumentContract.View
    /**
     * First assigned in checkDocumentPhotoState during onStart, so reading it earlier (for example
     * from changeAcceptButtonState) throws UninitializedPropertyAccessException.
     */
    private lateinit var docState: DocumentState
    private var imageFrontSide: Bitmap? = null
    private var imageBackSide: Bitmap? = null
    /**
     * Set to true while sendDocument is in flight, so a second saveImage call still stores its
     * file but starts no new request; it is cleared in the success callback.
     */
    private var requestSended = false

    override var eventScreenName: String? = null
    override var formTitleScreen: String? = null
    override var flowScreen: String? = Screens.LibraryPhotoDocument.screenKey

    /**
     * Decodes whatever media the repository already holds; a side whose file can't be decoded
     * stays null, which keeps the accept button disabled.
     */
    init {
        imageFrontSide =
            BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
        imageBackSide =
            BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)
    }

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        view.changeToolbarMode(ActionBarMode.BACK)
        // Must run before the back-media check, so that stored back media can override a SINGLE
        // composition, and before the preview branch reads docState.
        checkDocumentPhotoState()
        changeToolbarTitle()
        // Example: the document type says SINGLE but back media is stored, so docState becomes
        // FRONT_BACK and the front preview below is shown with isSingleImage false.
        if (repository.getBackDocumentMedia() != null) {
            docState = DocumentState.FRONT_BACK
            view.getDocState(docState)
            val bitmap =
                BitmapFactory.decodeFile(repository.getBackDocumentMedia()?.path)
            if (bitmap != null) {
                view.showBackPreview(bitmap)
            }
        }
        if (docState == DocumentState.SINGLE) {
            val bitmap =
                BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
            if (bitmap != null) {
                view.showFrontPreview(bitmap, true)
            }
        } else {
            val bitmap =
                BitmapFactory.decodeFile(repository.getFrontDocumentMedia()?.path)
            if (bitmap != null) {
                view.showFrontPreview(bitmap, false)
            }
        }
        documentTypeRepository.setFromGallery(true)
        sendEventOpenedScreen()
    }

    override fun permissionDenied() {
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }

    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    /**
     * Example: FRONT_BACK with only the front decoded gives false; SINGLE with the front present
     * gives true regardless of the back slot.
     */
    override fun changeAcceptButtonState() {
        val isEnabled =
            (docState == DocumentState.SINGLE && imageFrontSide != null) || (docState == DocumentState.FRONT_BACK && imageFrontSide != null && imageBackSide != null)
        view.changeAcceptButtonState(isEnabled)
    }

    override fun isMrzRequired() = documentTypeRepository.getPrefillRequired()

    private fun clearImageSideState() {
        imageFrontSide = null
        imageBackSide = null
    }

    private fun checkDocumentPhotoState() {
        docState =
            DocumentConverter.getDocumentComposition(documentTypeRepository.getDocument())
        view.getDocState(docState)
    }

    private fun changeToolbarTitle() {
        view.changeTitleToolbar(Localization.dictionary.document_shared_documentPhoto)
    }

    private fun sendEventOpenedScreen() {
        // The opened-screen event is SINGLE for one-sided documents and FRONT for everything else.
        eventScreenName =
            if (docState == DocumentState.SINGLE)
                EventScreenType.SINGLE
            else
                EventScreenType.FRONT
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!, action = { showDialogEaAlreadyExists() })
    }

    /**
     * imageType 1 and 3 both replace the front side and 2 replaces the back; any other value
     * stores nothing but still sends the document. Each stored image overwrites the fixed-name
     * file in filesDir and repoints the repository at it.
     */
    override fun saveImage(image: Bitmap, context: Context, imageType: Int) {
        when (imageType) {
            1 -> {
                imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
                imageFrontSide?.let { frontImage ->
                    val frontMediaFile = FileEncodeUtils().getImageFile(
                        context.filesDir.absolutePath + "/" + Const.DOCUMENT_IMAGE_FRONT,
                        frontImage
                    )
                    repository.onUpdateFrontDocumentMedia(frontMediaFile)
                }
            }
            2 -> {
                imageBackSide = FileEncodeUtils().scaleDocumentImage(image)
                imageBackSide?.let {
                    val backImageFile = FileEncodeUtils().getImageFile(
                        context.filesDir.absolutePath + "/" + Const.DOCUMENT_IMAGE_BACK,
                        it
                    )
                    repository.onUpdateBackDocumentMedia(backImageFile)
                }
            }
            3 -> {
                imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)
                imageFrontSide?.let { frontImage ->
                    val frontMediaFile = FileEncodeUtils().getImageFile(
                        context.filesDir.absolutePath + "/" + Const.DOCUMENT_IMAGE_FRONT,
                        frontImage
                    )
                    repository.onUpdateFrontDocumentMedia(frontMediaFile)
                }
            }
        }
        // Loading is shown even when a request is already in flight; only the success callback
        // hides it.
        view.showLoading()
        if (!requestSended) {
            requestSended = true
            handleRequest(true, data = {
                documentTypeRepository.sendDocument()
            }, onSuccess = { data ->
                requestSended = false
                val conclusion = data?.conclusion
                when {
                    // A null body or a code outside 200..299 gives the generic error. A conclusion
                    // not listed below changes nothing, but extracted data is still saved.
                    data != null && data.responseCode in 200..299 -> {
                        when (conclusion) {
                            DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                            DocumentSidesConclusionEnum.OK.value,
                            DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value -> {
                                // Document accepted: keep the returned file ids
                                data.let {
                                    // The front id is set whenever fileIds is present; the back id
                                    // is set only when the response carries one.
                                    it.fileIds?.let { fileIds ->
                                        documentTypeRepository.setFrontId(fileIds.front)
                                        fileIds.back?.let { backFileId ->
                                            documentTypeRepository.setBackId(backFileId)
                                        }
                                    }
                                    changeAcceptButtonState()
                                }
                            }
                            // The server found no front side, so the image just sent is treated as
                            // the back: photoSideMissing(true) moves it into the back slot.
                            DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                                photoSideMissing(true, image)
                            }
                            DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                                photoSideMissing(false, image)
                            }
                            DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                                view.showErrorDialog(getPhotoIssueMessage(data.photoIssues), String.empty)
                            }
                            DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                                view.showErrorDialog(Localization.dictionary.document_badPhoto_noDocument, Localization.dictionary.global_shared_pleaseRetake)
                            }
                        }
                        // Prefill runs for every 2xx response, including PHOTO_ISSUES and
                        // UNKNOWN_SIDES.
                        data.extractedData?.let { saveMrz(it) }
                    }
                    else -> {
                        view.showError("Ooops: Something else went wrong")
                    }
                }
                view.hideLoading()
            })
        }
    }

    /**
     * Front issues take priority, and back issues are used only when the front list is null or
     * empty, so both are never combined. If the result is empty, the generic no-document text is
     * used; for example, a single unrecognised code translates to an empty string and so falls
     * back.
     */
    private fun getPhotoIssueMessage(photoIssues: PhotoIssues?): String {
        var message = String.empty
        photoIssues?.let {
            if (!photoIssues.front.isNullOrEmpty()) {
                message += getPhotoIssueForSide(photoIssues.front)
            } else if (!photoIssues.back.isNullOrEmpty()) {
                message += getPhotoIssueForSide(photoIssues.back)
            }
        }
        return if (message.isEmpty()) Localization.dictionary.document_badPhoto_noDocument else message
    }

    /**
     * One issue yields its text alone. Several yield the multiple-issues header followed by each
     * translation, for example ["blur","dark"] gives "header:\n\n" + blur text + "\n\n" + dark
     * text + "\n\n".
     */
    private fun getPhotoIssueForSide(side: List<String>?): String {
        var message = String.empty
            side?.let {
                if (side.size == 1) {
                    message += getTranslateError(side[0])
                } else {
                    message += "${Localization.dictionary.document_errors_multipleIssues}:\n\n"
                    for (error in side) {
                        message += "${getTranslateError(error)}\n\n"
                    }
                }
            }
        return message
    }

    /**
     * Unrecognised codes map to an empty string, which can leave the message empty and trigger the
     * fallback in getPhotoIssueMessage.
     */
    private fun getTranslateError(error: String): String =
        when (error) {
            "blur" -> Localization.dictionary.document_errors_blur
            "dark" -> Localization.dictionary.document_errors_dark
            "glare" -> Localization.dictionary.document_errors_glare
            "document-border-is-out-of-frame" -> Localization.dictionary.document_errors_outOfFrame
            "document-is-close-to-borders" -> Localization.dictionary.document_errors_closeToBorders
            else -> String.empty
        }

    /**
     * The prefill flag is checked once per field. Categories must match these English labels
     * exactly, and other categories are ignored. A later field with the same label overwrites the
     * value written by an earlier one.
     */
    private fun saveMrz(data: List<Field>) {
        data.forEach {
            //set MRZ data to prefill
            if (isMrzRequired()) {
                when (it.category) {
                    "Last name" -> {
                        setPrefillField(
                            CategoryType.LAST_NAME,
                            it.content
                        )
                    }
                    "First name" -> {
                        setPrefillField(
                            CategoryType.FIRST_NAME,
                            it.content
                        )
                    }

                    "Date of birth" -> {
                        setPrefillField(
                            CategoryType.DATE_OF_BIRTH,
                            it.content
                        )
                    }

                    "Nationality" -> {
                        setPrefillField(
                            CategoryType.NATIONALITY,
                            it.content
                        )
                    }

                    "Gender" -> {
                        setPrefillField(
                            CategoryType.SEX,
                            it.content
                        )
                    }
                }
            }
        }
    }

    private fun setPrefillField(type: CategoryType, value: String?) {
        // Writes the value into every field, in every form group, whose category matches. The
        // non-null assertion throws if the extracted content is null.
        for (formData in formRepository.getFormFields().values) {
            for (formField in formData) {
                if (formField.category == type) {
                    formField.value = value!!
                }
            }
        }
    }

    /**
     * Clears both slots, forces two-side mode and puts the image in the side opposite the missing
     * one. Example: BACK_SIDE_MISSING leaves the image as the front and the back null, so the
     * accept button stays disabled until a back image is saved.
     */
    private fun photoSideMissing(isFront: Boolean, image: Bitmap) {
        clearImageSideState()
        docState = DocumentState.FRONT_BACK
        view.getDocState(docState)
        if (isFront) {
            imageBackSide = image
            view.clearPreview(true)
            view.showBackPreview(imageBackSide!!)
        } else {
            imageFrontSide = image
            view.clearPreview(false)
            view.showFrontPreview(imageFrontSide!!, false)
        }
        changeAcceptButtonState()
    }
}
