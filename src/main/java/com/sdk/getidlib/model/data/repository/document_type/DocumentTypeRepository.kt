/*
 * Declares the contract for state collected while the user picks and captures a document, as
 * paired getters and setters over selections, flags and identifiers. It also has one suspending
 * call that uploads the captured photos and returns the raw Retrofit response, so callers must
 * check success themselves.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData

import retrofit2.Response

internal interface DocumentTypeRepository {
    fun onUpdateCountry(country: Country)
    fun getCountry(): Country
    fun onUpdateDocument(document: Document)
    fun getDocument(): Document
    fun getPrefillRequired(): Boolean
    fun setPrefillRequired(isPrefillRequired: Boolean)
    /**
     * Returns a nullable value although saveMrzRecord accepts only non-null text, so null can be
     * read but not written back through this interface.
     */
    fun getMrzRecord(): String?
    fun saveMrzRecord(mrz: String)
    fun getAllowDocumentPhotosFromGallery(): Boolean
    fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean)
    fun isShowGuideline(): Boolean
    fun setShowGuideline(showGuideline: Boolean)
    /**
     * The setter of the gallery flag; getFromGallery reads it back.
     */
    fun setFromGallery(fromGallery: Boolean)
    fun getFromGallery(): Boolean
    /**
     * The front and back ids accept null, so callers can clear them.
     */
    fun setFrontId(front: String?)
    fun getFrontId(): String?
    fun setBackId(back: String?)
    fun getBackId(): String?

    suspend fun sendDocument(): Response<DocumentData>
}
