/*
 * Keeps consent state in a shared AppConsentState: one flag decides whether consent appears on the
 * form, another holds whether its checkbox is ticked, and hiding the form consent also clears the
 * tick.
 */
package com.sdk.getidlib.model.data.repository.consent

import com.sdk.getidlib.model.data.cache.runtime.AppConsentState

internal class ConsentRepositoryImpl(
    private val consentState: AppConsentState
) : ConsentRepository {

    override fun onUpdateShowingConsentOnForm(isShow: Boolean) {
        consentState.isNeedToShowConsentOnForm = isShow
        // Only hiding resets the checkbox; showing consent again leaves the previous tick value
        // unchanged.
        if (!isShow)
            onUpdateCheckBoxConsentState(isShow)
    }

    override fun isNeedToShowConsentOnForm(): Boolean =
        consentState.isNeedToShowConsentOnForm

    override fun onUpdateCheckBoxConsentState(isChecked: Boolean) {
        consentState.isCheckBoxConsentEnabled = isChecked
    }

    override fun getCheckBoxConsentState(): Boolean = consentState.isCheckBoxConsentEnabled
}
