/*
 * Presenter for the front side of a document photo. It reloads any stored front image when created
 * and previews it on start. It also edits the active screen flow and uploads the capture, then
 * branches on the side conclusion the server returns. saveImage and onRetakeClicked keep the
 * in-memory bitmap and the repository's front media in step. Back-side screens are taken out of
 * the flow on each start and inserted again only when the server reports that the back side is
 * missing.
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
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.entity.documents.DocumentSidesConclusionEnum

internal class FrontPhotoDocumentPresenter(
    repository: PhotoRepository,
    documentTypeRepository: DocumentTypeRepository,
    formRepository: FormRepository
) : BasePhotoDocumentPresenter(repository, documentTypeRepository, formRepository) {

    override var flowScreen: String = Screens.FrontPhotoDocument.screenKey

    private var imageFrontSide: Bitmap? = null

    private var context: Context? = null

    override var eventScreenName: String? = null

    init {
        val frontDocumentMedia = repository.getFrontDocumentMedia()
        // If no front media is stored, or the file cannot be decoded, imageFrontSide stays null
        // and onStart shows no preview.
        imageFrontSide = BitmapFactory.decodeFile(frontDocumentMedia?.path)
    }

    override fun onStart() {
        super.onStart()

        imageFrontSide?.let {
            showPreview(it)
        }
        documentTypeRepository.setFromGallery(false)
        changeToolbarTitle()
        sendEventOpenedScreen()

        // This runs after sendEventOpenedScreen, so any back photo item added there is removed
        // again along with the back guideline. Stored back media is also cleared, so the front
        // capture starts without a back side.
        val flows = flowRepository.getActiveFlows()
            .filter { it.name != Screens.BackPhotoDocument.screenKey && it.name != Screens.BackGuideline.screenKey }

        flowRepository.onUpdateFlows(flows)
        repository.onUpdateBackDocumentMedia(null)
    }

    private fun changeToolbarTitle() {
        // Only the SINGLE state uses the single-side header; every other state, two-sided ones
        // included, gets the front header.
        val toolbarTitle = when (docState) {
            DocumentState.SINGLE -> Localization.dictionary.document_shared_singleHeader_mobile
            else -> Localization.dictionary.document_shared_frontHeader_mobile
        }

        view.changeTitleToolbar(toolbarTitle)
    }

    private fun sendEventOpenedScreen() {
        eventScreenName = if (docState == DocumentState.SINGLE) {
            EventScreenType.SINGLE
        } else {
            EventScreenType.FRONT
        }

        val screenFlowItem = ScreenFlowItem(Screens.BackPhotoDocument.screenKey, true)

        val flows = flowRepository.getActiveFlows().filter {
            it.name != Screens.BackPhotoDocument.screenKey
        }.toMutableList()

        if (docState == DocumentState.FRONT_BACK || docState == DocumentState.TOP_BOTTOM) {
            if (flows.contains(screenFlowItem).not()) {
                // The item goes in at the position the repository reports for the next screen, so
                // it follows the current one.
                flows.add(flowRepository.getIndexNextScreen(), screenFlowItem)
            }
        }

        flowRepository.onUpdateFlows(flows)

        // eventScreenName was just set to a non-null value, so the !! cannot fail here. The lambda
        // shows the dialog that the events repository triggers.
        eventsRepository.sendStatusOpenedScreen(eventScreenName!!) {
            showDialogEaAlreadyExists()
        }
    }

    override fun onRetakeClicked() {
        // Both the bitmap and the stored media are cleared so a later onStart or presenter init
        // shows no stale preview.
        imageFrontSide = null
        repository.onUpdateFrontDocumentMedia(null)
        view.changePreviewVisibility(false)
    }

    override fun onUsePhotoClicked() {
        view.showLoading()
        handleRequest(true, {
            documentTypeRepository.sendDocument()
        },  { data ->

            if (data?.responseCode in 200..299) {
                // Conclusions not listed here change nothing on screen; only the MRZ step below
                // still runs.
                when (data?.conclusion) {
                    DocumentSidesConclusionEnum.ALL_SIDES_PROVIDED.value,
                    DocumentSidesConclusionEnum.OK.value,
                    DocumentSidesConclusionEnum.DIFFERENT_DOCUMENTS.value -> {
                        // These three conclusions are all accepted the same way: the front file id
                        // is kept and the flow moves on.
                        documentTypeRepository.setFrontId(data.fileIds?.front)
                        onClickAgree()
                    }
                    DocumentSidesConclusionEnum.FRONT_SIDE_MISSING.value -> {
                        view.showErrorDialog(
                            Localization.dictionary.document_errors_missingFrontSide,
                            Localization.dictionary.global_shared_pleaseRetake
                        )
                        onRetakeClicked()
                    }

                    DocumentSidesConclusionEnum.BACK_SIDE_MISSING.value -> {
                        // The front is accepted but the back is still needed, so the front id is
                        // kept before the back capture screens are added.
                        documentTypeRepository.setFrontId(data.fileIds?.front)
                        goToBackDocumentPhoto()
                    }

                    DocumentSidesConclusionEnum.PHOTO_ISSUES.value -> {
                        onRetakeClicked()

                        val photoIssueMessage = getPhotoIssueMessage(data.photoIssues)
                        view.showErrorDialog(photoIssueMessage, String.empty)
                    }

                    DocumentSidesConclusionEnum.UNKNOWN_SIDES.value -> {
                        onRetakeClicked()

                        view.showErrorDialog(
                            Localization.dictionary.document_badPhoto_noDocument,
                            Localization.dictionary.global_shared_pleaseRetake
                        )
                    }
                }

                // MRZ data is saved for every 2xx response that carries extracted data, including
                // the retake branches.
                data?.extractedData?.let {
                    saveMrz(it)
                }
            } else {
                view.showError("Ooops: Something else went wrong")
            }

            // Loading is hidden in both the success and the error branch.
            view.hideLoading()
        })
    }

    private fun goToBackDocumentPhoto() {
        view.changePreviewVisibility(false)
        // From here on the presenter treats the document as two-sided.
        docState = DocumentState.FRONT_BACK

        addFlowItem(Screens.BackPhotoDocument.screenKey)

        // Each item is inserted at whatever getIndexNextScreen returns at that moment. If that
        // index does not change between the calls, the guideline ends up ahead of the back photo
        // screen.
        if (documentTypeRepository.isShowGuideline()) {
            addFlowItem(Screens.BackGuideline.screenKey)
        }

        navigateToNextFlowScreen()
    }

    private fun addFlowItem(flowItemKey: String) {
        val flowItem = ScreenFlowItem(flowItemKey, true)

        // The active flow list is modified in place
        val flows = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>

        // Adding the same item twice is skipped, so repeated calls do not duplicate screens.
        if (flows.contains(flowItem).not()) {
            flows.add(flowRepository.getIndexNextScreen(), flowItem)
        }

        flowRepository.onUpdateFlows(flows)
    }

    override fun saveImage(image: Bitmap, context: Context) {
        this.context = context
        // The scaled bitmap, not the raw capture, is both shown and written to disk.
        imageFrontSide = FileEncodeUtils().scaleDocumentImage(image)

        imageFrontSide?.let {
            val imageFile = FileEncodeUtils().getImageFile(
                "${context.filesDir.absolutePath}/${Const.DOCUMENT_IMAGE_FRONT}",
                it
            )

            // This file is what the init block decodes the next time the presenter is created.
            repository.onUpdateFrontDocumentMedia(imageFile)
        }
    }
}
