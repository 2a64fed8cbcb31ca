/*
 * Keeps the consent checkbox flag in ConsentRepository and mirrors it onto the view. The checkbox
 * icon and accept button are always redrawn together from the stored flag, both on start and after
 * each toggle.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.Screens
import com.sdk.getidlib.model.app.event.EventScreenType
import com.sdk.getidlib.model.app.flow.FlowScreenPositionState
import com.sdk.getidlib.model.data.repository.consent.ConsentRepository
import com.sdk.getidlib.presentation.global.BasePresenterImpl
import com.sdk.getidlib.ui.common.ActionBarMode

internal class ConsentPresenter(
    private val consentRepository: ConsentRepository
) : BasePresenterImpl<ConsentContract.View>(),
    ConsentContract.Presenter {
    override var flowScreen = Screens.Consent.screenKey
    override lateinit var view: ConsentContract.View
    override var eventScreenName: String? = EventScreenType.CONSENT

    override var formTitleScreen: String? = null

    override fun onStart() {
        super.onStart()

        view.changeToolbarMode(ActionBarMode.HIDE)
        // Re-reads the stored flag, so a screen restarted after an earlier toggle shows that state
        // rather than a default.
        setupViewsState()
    }

    /**
     * Only NEXT_IS_NOT_LAST gets the consent-specific label; every other position keeps the base
     * title.
     */
    override fun initAgreeButtonTitle() {
        when (stateButtonAgree) {
            FlowScreenPositionState.NEXT_IS_NOT_LAST -> view.setAgreeButtonTitle(Localization.dictionary.consent__iAgree)
            else -> super.initAgreeButtonTitle()
        }
    }

    /**
     * Flips the stored flag, then redraws from the repository rather than from a local value. For
     * example, stored false becomes true and both the icon and the button switch on.
     */
    override fun changeConsentState() {
        val checkBoxConsentState = consentRepository.getCheckBoxConsentState()
        consentRepository.onUpdateCheckBoxConsentState(!checkBoxConsentState)
        setupViewsState()
    }

    private fun setupViewsState() {
        val isEnable = consentRepository.getCheckBoxConsentState()
        view.changeConsentStateIcon(isEnable)
        view.changeAcceptButtonState(isEnable)
    }
}
