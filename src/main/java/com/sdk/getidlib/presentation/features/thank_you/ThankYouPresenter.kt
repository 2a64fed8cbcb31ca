/*
 * Runs the closing screen. The toolbar is hidden on start, and finishSdk moves on through
 * onClickAgree and then reports flow completion with the application id.
 */
package com.sdk.getidlib.presentation.features.thank_you

import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class ThankYouPresenter(
    private val setupRepository: SetupRepository,
) : BasePresenterImpl<ThankYouContract.View>(), ThankYouContract.Presenter {
    override lateinit var view: ThankYouContract.View
    override var formTitleScreen: String? = null

    override var flowScreen: String = Screens.ThankYou.screenKey
    override var eventScreenName: String = EventScreenType.THANK_YOU

    override fun onStart() {
        super.onStart()
        view.changeToolbarMode(ActionBarMode.HIDE)
    }

    override fun finishSdk() {
        onClickAgree()
        // Completion is reported only when setup holds a non-empty application id; with an empty
        // id no completion event is sent.
        setupRepository.applicationId.also { id ->
            if (id.isNotEmpty()) {
                eventsRepository.verificationFlowComplete(GetIDApplication(id))
            }
        }
    }

    /**
     * Overridden with an empty body, so the base presenter's back handling does not run on this
     * screen.
     */
    override fun onBackPressed() {

    }
}
