/*
 * Drives the image source choice. On start it clears any captured front and back document media
 * and removes capture-related screens from the shared active flow list. Each choice then inserts
 * its own screen just after the current one and moves on. Because onStart strips screens left by
 * an earlier choice, a user who returns here can switch source without both screens staying in the
 * flow.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class PickDocumentImagePresenter(
    private val repository: DocumentTypeRepository,
    private val photoRepository:PhotoRepository
) : BasePresenterImpl<PickDocumentImageContract.View>(), PickDocumentImageContract.Presenter {

    override lateinit var view: PickDocumentImageContract.View
    override var flowScreen: String? = Screens.PickDocumentImage.screenKey
    override var formTitleScreen: String? = null
    override var eventScreenName: String? = EventScreenType.PICK_DOCUMENT_IMAGE

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.BACK)
        view.changeTitleToolbar(Localization.dictionary.document_sourceChoice_title)
        // Clearing both sides keeps images from an earlier attempt from carrying over after the
        // source changes.
        photoRepository.onUpdateFrontDocumentMedia(null)
        photoRepository.onUpdateBackDocumentMedia(null)

        // Keeps every active flow except the four capture-related screens, e.g. [A,
        // FrontPhotoDocument, FrontGuideline, B] becomes [A, B].
        val itemList = flowRepository.getActiveFlows()
            .filter {
                it.name!= Screens.FrontPhotoDocument.screenKey &&
                        it.name != Screens.BackPhotoDocument.screenKey &&
                        it.name!= Screens.FrontGuideline.screenKey &&
                        it.name!= Screens.LibraryPhotoDocument.screenKey
            }
        flowRepository.onUpdateFlows(itemList)
    }

    override fun showDocumentImageLibrary() {
       addFlowItem(Screens.LibraryPhotoDocument.screenKey)
       navigateToNextFlowScreen()
    }

    override fun showDocumentImageCamera() {
        addFlowItem(Screens.FrontPhotoDocument.screenKey)
        // With the guideline enabled, the user sees the passport guideline screen before the newly
        // inserted camera screen.
        if(repository.isShowGuideline())
            navigateTo(Screens.PassportGuideline)
        else navigateToNextFlowScreen()
    }

    /**
     * Inserts the screen at getIndexNextScreen so that navigateToNextFlowScreen lands on it. An
     * item that contains already reports as present is not added twice.
     */
    private fun addFlowItem(flowItemKey: String){
        val flowItem = ScreenFlowItem(flowItemKey, isActive = true)
        val itemList = flowRepository.getActiveFlows() as MutableList<ScreenFlowItem>
        if(!itemList.contains(flowItem))
            itemList.add(flowRepository.getIndexNextScreen(), flowItem)
        flowRepository.onUpdateFlows(itemList)
    }
}
