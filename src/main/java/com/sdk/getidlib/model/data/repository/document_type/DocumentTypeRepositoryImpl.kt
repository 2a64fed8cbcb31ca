/*
 * Implements DocumentTypeRepository by reading and writing the shared AppDocumentTypeState, so
 * other holders of that state see each change at once. Uploading follows a separate path:
 * sendDocument takes the photo files from AppPhotoState, wraps each file that is present as a
 * multipart JPEG part and sends both parts through the API service obtained from NetworkComponent.
 * The photo files must therefore be stored in AppPhotoState before sendDocument is called.
 */
package com.sdk.getidlib.model.data.repository.document_type

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.data.cache.runtime.AppDocumentTypeState
import com.sdk.getidlib.model.data.cache.runtime.AppPhotoState
import com.sdk.getidlib.model.entity.countries.Country
import com.sdk.getidlib.model.entity.countries.Document
import com.sdk.getidlib.model.entity.documents.DocumentData

import java.util.Locale

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody.Companion.asRequestBody

import retrofit2.Response

internal class DocumentTypeRepositoryImpl(
    private val documentTypeState: AppDocumentTypeState,
    private val photoState: AppPhotoState,
    private val networkComponent: NetworkComponent
) : DocumentTypeRepository {

    override fun onUpdateCountry(country: Country) {
        documentTypeState.country = country
    }

    override fun getCountry(): Country = documentTypeState.country

    override fun onUpdateDocument(document: Document) {
        documentTypeState.document = document
    }

    override fun getDocument(): Document = documentTypeState.document

    override fun getPrefillRequired(): Boolean = documentTypeState.isPrefillRequire

    override fun setPrefillRequired(isPrefillRequired: Boolean) {
        documentTypeState.isPrefillRequire = isPrefillRequired
    }

    override fun getMrzRecord(): String? = documentTypeState.mrzRecord

    override fun saveMrzRecord(mrz: String) {
        documentTypeState.mrzRecord = mrz
    }

    override fun getAllowDocumentPhotosFromGallery(): Boolean =
        documentTypeState.allowDocumentPhotosFromGallery

    override fun saveAllowDocumentPhotosFromGallery(isAllow: Boolean) {
        documentTypeState.allowDocumentPhotosFromGallery = isAllow
    }

    override fun isShowGuideline(): Boolean = documentTypeState.isShowGuideline

    override fun setShowGuideline(showGuideline: Boolean) {
        documentTypeState.isShowGuideline = showGuideline
    }

    override suspend fun sendDocument(): Response<DocumentData> {
        // The part name comes from the enum name FRONT, lowercased to "front" with Locale.US so a
        // device locale such as Turkish cannot change the letters. The file name is Const.BLOB,
        // and the content type is parsed from Const.IMAGE_JPEG by toMediaTypeOrNull, which gives
        // null if the text cannot be parsed.
        val frontDocumentPhoto = photoState.frontDocumentMedia?.let { file ->
            MultipartBody.Part.createFormData(
                PhotoEnum.FRONT.name.lowercase(Locale.US),
                Const.BLOB,
                file.asRequestBody(Const.IMAGE_JPEG.toMediaTypeOrNull())
            )
        }
        // Built the same way as the front part, under the name "back"; when there is no back file
        // the part stays null and null is handed to the service.
        val backDocumentPhoto = photoState.backDocumentMedia?.let { file ->
            MultipartBody.Part.createFormData(
                PhotoEnum.BACK.name.lowercase(Locale.US),
                Const.BLOB,
                file.asRequestBody(Const.IMAGE_JPEG.toMediaTypeOrNull())
            )
        }

        // The service is looked up through NetworkComponent on every upload instead of being held
        // in a field.
        return networkComponent.appService().sendDocumentPhoto(
            frontDocumentPhoto,
            backDocumentPhoto
        )
    }

    override fun setFromGallery(fromGallery: Boolean) {
        documentTypeState.fromGallery = fromGallery
    }

    override fun getFromGallery(): Boolean = documentTypeState.fromGallery

    override fun getFrontId(): String? = documentTypeState.frontId

    override fun setFrontId(front: String?) {
        documentTypeState.frontId = front
    }

    override fun getBackId(): String? = documentTypeState.backId

    override fun setBackId(back: String?) {
        documentTypeState.backId = back
    }
}
