package com.sdk.getidlib.model.data.cache.runtime

/**
 * Whether the form shows the consent, and whether its box is ticked.
 */
internal class AppConsentState {
    var isNeedToShowConsentOnForm: Boolean = false

    var isCheckBoxConsentEnabled: Boolean = false

    fun clean() {
        isNeedToShowConsentOnForm = false
        isCheckBoxConsentEnabled = false
    }
}
