/*
 * Drives the SDK's screen flow over Cicerone by reading the flow repository's active screen list
 * and next-screen index. It turns the chosen item's key into a Screens object and pushes it with
 * navigateTo. When the index reaches the end of the list, the whole chain is finished instead.
 * Agree-button state is delegated to AgreeButtonStateHandler, which reads the same repository.
 */
package com.sdk.getidlib.app.navigation

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.config.GetIDSDK
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.app.navigation.ScreenFlowItem
import com.sdk.getidlib.model.data.repository.flow.FlowRepository
import ru.terrakok.cicerone.Router
import ru.terrakok.cicerone.android.support.SupportAppScreen

class FlowRouter : Router() {

    private val agreeButtonStateHandler: AgreeButtonStateHandler by lazy {
        AgreeButtonStateHandler()
    }

    /**
     * Lazily taken from GetIDSDK.di, which must be set before the first navigation call.
     */
    internal val flowRepository: FlowRepository by lazy {
        GetIDSDK.di!!.repository.flowRepository()
    }

    fun navigateToLoadingScreen(){
        addLoadingScreenToFlow()
        navigateToNextFlowScreen()
    }

    /**
     * Hands the repository a Loading item at the current next-screen index, so the following
     * navigateToNextFlowScreen looks up that same index and can land on Loading.
     */
    private fun addLoadingScreenToFlow(){
        flowRepository.onUpdateFlow(flowRepository.getIndexNextScreen() ,
            ScreenFlowItem(Screens.Loading.getScreenKey(), true))

    }

    fun navigateToNextFlowScreen() {
        val flowItem = getNextScreen()
        if (flowItem != null) {
            // Only Form items pass their formTitle on, which keeps the Screens.Form cast in
            // navigateToFlowScreen valid.
            if (flowItem.name == Screens.Form.getScreenKey()) {
                navigateToFlowScreen(flowItem.name, flowItem.formTitle)
            } else {
                navigateToFlowScreen(flowItem.name)
            }
        }
    }

    fun getAgreeButtonState(): FlowScreenPositionState {
        return agreeButtonStateHandler.getCurrentButtonState()
    }


    private fun getNextScreen(): ScreenFlowItem? {
        return if (flowRepository.getActiveFlows().isEmpty()) {
            null
        } else {
            // While the flow is still in its init state, the first item is shown whatever the
            // index says.
            if (flowRepository.isInitFlow()) {
                flowRepository.getActiveFlows().first()
            } else {
                searchNextScreen()
            }
        }
    }

    private fun searchNextScreen(): ScreenFlowItem? {
        val index = flowRepository.getIndexNextScreen()
        // An index equal to the list size, e.g. 4 of 4, means every screen was shown. The chain is
        // closed, and null tells the caller not to navigate.
        return if (isFlowFinished(index)) {
            finishChain()
            null
        } else {
            flowRepository.getActiveFlows()[index]
        }
    }

    private fun isFlowFinished(index: Int): Boolean =
        index == flowRepository.getActiveFlows().size

    /**
     * Maps a screen key onto its Screens object. A key with no match leaves screen null, so
     * nothing is navigated.
     */
    private fun navigateToFlowScreen(screenKey: String, formTitle: String? = null) {
        var screen: SupportAppScreen? = null

        if (screenKey == Screens.Consent.getScreenKey()) {
            screen = Screens.Consent
        } else if (screenKey == Screens.Form.getScreenKey()) {
            screen = Screens.Form
        } else if (screenKey == Screens.ChooseDocumentType.getScreenKey()) {
            screen = Screens.ChooseDocumentType
        } else if (screenKey == Screens.PickDocumentImage.getScreenKey()) {
            screen = Screens.PickDocumentImage
        } else if (screenKey == Screens.FrontPhotoDocument.getScreenKey()) {
            screen = Screens.FrontPhotoDocument
        } else if (screenKey == Screens.BackPhotoDocument.getScreenKey()) {
            screen = Screens.BackPhotoDocument
        } else if (screenKey == Screens.LibraryPhotoDocument.getScreenKey()) {
            screen = Screens.LibraryPhotoDocument
        } else if (screenKey == Screens.Selfie.getScreenKey()) {
            screen = Screens.Selfie
        } else if (screenKey == Screens.SelfieGuideline.getScreenKey()) {
            screen = Screens.SelfieGuideline
        } else if (screenKey == Screens.PassportGuideline.getScreenKey()) {
            screen = Screens.PassportGuideline
        } else if (screenKey == Screens.FrontGuideline.getScreenKey()) {
            screen = Screens.FrontGuideline
        } else if (screenKey == Screens.BackGuideline.getScreenKey()) {
            screen = Screens.BackGuideline
        } else if (screenKey == Screens.VideoRecording.getScreenKey()) {
            screen = Screens.VideoRecording
        } else if (screenKey == Screens.VideoRecordingPreview.getScreenKey()) {
            screen = Screens.VideoRecordingPreview
        } else if (screenKey == Screens.LivenessCheck.getScreenKey()) {
            screen = Screens.LivenessCheck
        } else if (screenKey == Screens.Loading.getScreenKey()) {
            screen = Screens.Loading
        } else if (screenKey == Screens.ThankYou.getScreenKey()) {
            screen = Screens.ThankYou
        }

        // Sets the title on the Form screen object before navigateTo uses it; formTitle is
        // non-null only for Form keys.
        formTitle?.let {
            (screen as Screens.Form).setTitle(it)
        }

        // Pushes the screen onto the Cicerone stack, so Back returns to the previous flow screen.
        screen?.let {
            navigateTo(it)
        }
    }
}
