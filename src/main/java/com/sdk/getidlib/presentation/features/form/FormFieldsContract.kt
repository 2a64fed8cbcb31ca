/*
 * Declares the form screen. The presenter pushes fields, drop-down choices, the consent check
 * mark's visibility and state, and the accept button's enabled state to the view. The view reports
 * edited fields and consent taps back. setFormTitle selects which stored form is shown.
 */
package com.sdk.getidlib.presentation.features.form

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.presentation.global.BaseContract

interface FormFieldsContract {

    interface View: BaseContract.View {
        fun showFields(fields: ArrayList<FormField>)
        fun preLoadSexListToDropDown(sexList: ArrayList<String>)
        fun preLoadCountriesToDropDown(countryList: ArrayList<String>)
        fun changeConsentCheckMarkVisibility(isNeedToShowConsentOnForm: Boolean)
        fun changeAcceptButtonState(isChecked: Boolean)
        fun changeConsentStateIcon(isChecked: Boolean)
    }

    interface Presenter: BaseContract.Presenter<View> {
        fun formFieldsUpdated(itemList: ArrayList<FormField>)
        fun changeConsentState()
        fun setFormTitle(title: String)
    }
}
