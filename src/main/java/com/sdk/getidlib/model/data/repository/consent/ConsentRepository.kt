/*
 * Reads and writes whether the form shows consent and whether its checkbox is ticked.
 */
package com.sdk.getidlib.model.data.repository.consent

internal interface ConsentRepository {
    fun onUpdateShowingConsentOnForm(isShow: Boolean)
    fun isNeedToShowConsentOnForm(): Boolean
    fun onUpdateCheckBoxConsentState(isChecked: Boolean)
    fun getCheckBoxConsentState(): Boolean
}
