/*
 * Submits the enveloped application once the screen starts, with the toolbar hidden and progress
 * shown by the base handleRequest. A 2xx response stores the returned applicationId in
 * setupRepository, reports flow completion unless the thank-you screen flag is set, and moves to
 * the next flow screen. Any other result reports FAILED_TO_SEND_APPLICATION and shows the error
 * view. From there, try again resends the request, while cancel and later both exit.
 */
package com.sdk.getidlib.presentation.features.loading

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.loading.LoadingRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class LoadingPresenter(
    private val loadingRepository: LoadingRepository,
    private val setupRepository: SetupRepository
) : BasePresenterImpl<LoadingContract.View>(),
    LoadingContract.Presenter {

    override lateinit var view: LoadingContract.View
    override var formTitleScreen: String? = null
    override var flowScreen: String = Screens.Loading.screenKey
    override var eventScreenName: String = EventScreenType.LOADING

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
        sendEnvelopedApp()
    }

    override fun onClickCancel() {
        closeScreen()
    }

    override fun onClickLater() {
        closeScreen()
    }

    override fun onClickTryAgain() {
        // The progress view replaces the error view before the same request is sent again.
        view.showProgressView()
        sendEnvelopedApp()
    }

    private fun sendEnvelopedApp() {
        handleRequest(
            needShowProgress = true,
            data = { loadingRepository.sendEnvelopedApp() },
            onSuccess = { connectToAppResponse ->
                val responseCode = connectToAppResponse?.responseCode
                //HTTP Codes (2xx - success)
                if (connectToAppResponse != null && responseCode in 200..299) {
                    // The applicationId is stored before navigating, so later flow screens can
                    // read it from setupRepository.
                    setupRepository.applicationId =
                        connectToAppResponse.applicationId
                    // When isThankYouScreen is true, no completion event is sent here, but
                    // navigation still proceeds.
                    if (!setupRepository.isThankYouScreen)
                        eventsRepository.verificationFlowComplete(
                            GetIDApplication(
                                connectToAppResponse.applicationId
                            )
                        )
                    navigateToNextFlowScreen()
                } else {
                    eventsRepository.verificationFlowFail(GetIDError.FAILED_TO_SEND_APPLICATION)
                    view.showErrorView()
                }
            }
        )
    }

    private fun closeScreen() {
        exit()
    }
}
