/*
 * Holds the camera, preview and error-text logic shared by the document photo screens, and leaves
 * saveImage to each side's subclass. onStart computes docState, so it must run before anything
 * reads it, and subclasses call super.onStart first. A capture goes from onCaptureClicked to the
 * view taking the picture, then to onPictureTaken, which saves and previews the bitmap. Photo
 * issue codes are mapped to localized messages, and extracted fields are copied into matching form
 * fields when prefill is required.
 */
package com.sdk.getidlib.presentation.features.photo_document

import android.content.Context
import android.graphics.Bitmap

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.helpers.empty
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.documents.Field
import com.sdk.getidlib.model.entity.documents.PhotoIssues
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.features.document_type.DocumentConverter
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal abstract class BasePhotoDocumentPresenter(
    val repository: PhotoRepository,
    val documentTypeRepository: DocumentTypeRepository,
    val formRepository: FormRepository
) : PhotoDocumentContract.Presenter, BasePresenterImpl<PhotoDocumentContract.View>() {
    /**
     * Assigned only in checkDocumentPhotoState during onStart, so reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var docState: DocumentState
    override var formTitleScreen: String? = null
    /**
     * Must be assigned before onStart or any click handler, since each of them dereferences it.
     */
    override lateinit var view: PhotoDocumentContract.View

    override fun onStart() {
        updateCurrentFlowScreen()
        initStateButtonAgree()
        initAgreeButtonTitle()
        view.changeToolbarMode(ActionBarMode.BACK)
        checkDocumentPhotoState()
    }

    /**
     * A null image skips saving and preview, but loading is still hidden, so the spinner from
     * onCaptureClicked stops either way.
     */
    override fun onPictureTaken(image: Bitmap?, context: Context) {
        image?.let {
            saveImage(it, context)
            showPreview(it)
        }
        view.hideLoading()
    }

    override fun permissionDenied() {
        eventsRepository.verificationFlowFail(GetIDError.DENY_PERMISSION)
        view.changeCameraPermissionLayoutVisibility(true)
    }

    /**
     * Leaves the flow after opening settings, so the user returns to a restarted flow rather than
     * this screen.
     */
    override fun onClickToGoSettings() {
        view.openAppSettings()
        exit()
    }

    /**
     * Loading shown here is hidden in onPictureTaken once the view delivers the picture.
     */
    override fun onCaptureClicked() {
        with(view) {
            showLoading()
            takePicture()
            blink()
        }
    }

    abstract fun saveImage(image: Bitmap, context: Context)

    override fun isMrzRequired() : Boolean = documentTypeRepository.getPrefillRequired()

    private fun checkDocumentPhotoState() {
        docState = DocumentConverter.getDocumentComposition(documentTypeRepository.getDocument())
    }

    /**
     * Only one side is used: front issues win whenever they are non-empty. Example: front
     * ["glare"] with back ["blur"] yields only the glare text. An empty result falls back to the
     * generic no-document message.
     */
    protected fun getPhotoIssueMessage(photoIssues: PhotoIssues?): String {
        var myMessage = String.empty
        if (photoIssues != null) {
            when {
                !photoIssues.front.isNullOrEmpty() -> myMessage += getPhotoIssueForSide(photoIssues.front)
                !photoIssues.back.isNullOrEmpty() -> myMessage += getPhotoIssueForSide(photoIssues.back)
            }
        }

        return if (myMessage.isEmpty()) Localization.dictionary.document_badPhoto_noDocument else myMessage
    }

    /**
     * One issue gives its bare text; several give a header and then each text followed by a blank
     * line. Example: ["dark","blur"] gives "multipleIssues:\n\ndark\n\nblur\n\n" in localized
     * form. A lone unknown code gives an empty string, which the caller replaces with the
     * fallback.
     */
    private fun getPhotoIssueForSide(side: List<String>?): String {
        var message = String.empty
        side?.let {
            if (it.size == 1) message += getTranslateError(it[0])
            else {
                message += "${Localization.dictionary.document_errors_multipleIssues}:\n\n"
                it.forEach { item ->
                    message += "${getTranslateError(item)}\n\n"
                }
            }
        }
        return message
    }

    /**
     * Codes are matched exactly, and any other code maps to an empty string.
     */
    private fun getTranslateError(error: String): String = when (error) {
        "glare" -> Localization.dictionary.document_errors_glare
        "dark" -> Localization.dictionary.document_errors_dark
        "blur" -> Localization.dictionary.document_errors_blur
        "document-is-close-to-borders" -> Localization.dictionary.document_errors_closeToBorders
        "document-border-is-out-of-frame" -> Localization.dictionary.document_errors_outOfFrame
        else -> String.empty
    }

    /**
     * Categories are matched as exact English labels; any other category is ignored, and "Gender"
     * fills the SEX field.
     */
    protected fun saveMrz(fields: List<Field>) {
        fields.forEach { field ->
            if (isMrzRequired()) {
                when (field.category) {
                    "Nationality" -> setPrefillField(CategoryType.NATIONALITY, field.content)
                    "Date of birth" -> setPrefillField(CategoryType.DATE_OF_BIRTH, field.content)
                    "Last name" -> setPrefillField(CategoryType.LAST_NAME, field.content)
                    "First name" -> setPrefillField(CategoryType.FIRST_NAME, field.content)
                    "Gender" -> setPrefillField(CategoryType.SEX, field.content)
                }
            }
        }
    }

    /**
     * Every field of that category in every form group gets the content, which is asserted
     * non-null.
     */
    private fun setPrefillField(type: CategoryType, content: String?) {
        formRepository.getFormFields().values.forEach { list ->
            list.forEach { field ->
                if (field.category == type) {
                    field.value = content!!
                }
            }
        }
    }

    /**
     * Returns the view so calls can be chained; BackPhotoDocumentPresenter also uses it to restore
     * a saved image.
     */
    fun showPreview(image: Bitmap): PhotoDocumentContract.View = view.apply {
        changePreviewVisibility(true)
        showPreviewPicture(image)
    }
}
