package com.sdk.getidlib.model.app.document

import android.os.Parcelable
import kotlinx.android.parcel.Parcelize

/**
 * @property acceptableCountries A list containing the ISO two-letter country codes of the countries from which documents should be accepted.
 * @property acceptableDocumentTypes A list containing the document types to be accepted.
 * @property allowDocumentPhotosFromGallery A boolean value that indicates if it should be allowed to pick a photo of a document from the gallery.
 *  The default value of this property is true.
 * @property isShowGuideline A boolean value that indicates if it is necessary to show guidance messages.
 *  The default value of this property is true.
 * @property acceptableDocuments Map where the key represents the country's ISO two-letter codes, and the value represents the type of document enabled
 */
@Parcelize
data class CountryDocumentConfig(
    var acceptableCountries: List<String>? = emptyList(),
    var acceptableDocumentTypes: List<String>? = emptyList(),
    var allowDocumentPhotosFromGallery: Boolean? = true,
    var isShowGuideline: Boolean? = true,
    var acceptableDocuments: Map<List<String>, List<DocumentEnum>>? = emptyMap(),
    var interactiveDocumentStep: Boolean? = false
) : Parcelable
