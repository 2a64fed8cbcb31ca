/*
 * Pairs the consent view, which redraws the checkbox icon and accept button from one checked flag,
 * with a presenter that toggles that flag.
 */
package com.sdk.getidlib.presentation.features.consent

import com.sdk.getidlib.presentation.global.BaseContract

interface ConsentContract {
    interface View : BaseContract.View {
        fun changeAcceptButtonState(isChecked: Boolean)
        fun changeConsentStateIcon(isChecked: Boolean)
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun changeConsentState()
    }
}
