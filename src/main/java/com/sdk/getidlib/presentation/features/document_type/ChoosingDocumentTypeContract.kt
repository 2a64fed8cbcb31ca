/*
 * Pairs the document choice view with its presenter. The view shows a country dropdown, the
 * document list with the current selection, a description and a pick-image dialog. The presenter
 * receives the chosen country and document as names and starts camera or library capture.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.model.app.form.FormField
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.global.BaseContract
import java.util.Locale

interface ChoosingDocumentTypeContract {
    interface View : BaseContract.View {
        fun screenDescriptionContent(description: String?)

        fun setCountriesDropDown(countryList: ArrayList<String>)

        fun showDocumentList(
            documentList: ArrayList<Document>, selectedDocument: Document
        )

        fun showDropDownView(currentCountry: FormField)
        fun changeAcceptButtonState(isActive: Boolean)
        fun showPickImageDialog()
    }

    interface Presenter : BaseContract.Presenter<View> {
        fun setPhoneLocale(locale: Locale)
        fun selectedCountry(country: String)
        fun selectedDocument(document: String)
        fun showDocumentImageCamera()
        fun showDocumentImageLibrary()
    }
}
