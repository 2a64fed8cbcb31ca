/*
 * Turns document type keys into Document entries with titles from the current Localization
 * dictionary, and finds the capture layout for a Document by matching its name against
 * DocumentEnum. getDocumentField gives a key such as "passport" a localized title and keeps the
 * key as the name. getDocumentComposition later matches that name and maps its composition string
 * to a DocumentState.
 */
package com.sdk.getidlib.presentation.features.document_type

import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.model.app.document.DocumentEnum
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.presentation.features.photo_document.DocumentState

object DocumentConverter {

    /**
     * Returns null for any key outside the six listed, so callers get no entry for unsupported
     * types. The key is stored unchanged as the Document's name, which getDocumentComposition
     * relies on.
     */
    fun getDocumentField(document: String): Document? {
        return when (document) {
            "id-card" -> getField(Localization.dictionary.document_types_idCard, document)
            "driving-licence" -> getField(
                Localization.dictionary.document_types_drivingLicence,
                document
            )
            "passport" -> getField(Localization.dictionary.document_types_passport, document)
            "tax-card" -> getField(Localization.dictionary.document_types_tax_card, document)
            "voter-card" -> getField(
                Localization.dictionary.document_types_voterCard,
                document
            )
            "residence-permit" -> getField(
                Localization.dictionary.document_types_residencePermit,
                document
            )
            else -> null
        }
    }

    /**
     * Keys on the composition of the document's type (document.name). A type with no known
     * composition falls back to SINGLE, so only one side is captured.
     */
    fun getDocumentComposition(document: Document): DocumentState {
        // The first enum entry whose documentName matches is used. When nothing matches, the
        // result is null, which falls into the else branch.
        return when (DocumentEnum.values().find { it.documentName == document.name }?.composition) {
            "single" -> DocumentState.SINGLE
            "front-back" -> DocumentState.FRONT_BACK
            "top-bottom" -> DocumentState.TOP_BOTTOM
            else -> DocumentState.SINGLE
        }
    }

    private fun getField(
        title: String,
        name: String,
    ) = Document(title, false, name)
}
