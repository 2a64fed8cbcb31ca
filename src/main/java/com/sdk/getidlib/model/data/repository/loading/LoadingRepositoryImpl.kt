/*
 * Builds one verification application from state held by several repositories and posts it to the
 * app service in a single suspend call. sendEnvelopedApp calls getEA, which fills metadata, form
 * fields, faces and documents one after another from synchronous repository getters, so all
 * captures must be stored before sending. Labels are capped and dropped when empty, form fields
 * are filtered and country names mapped to country values, and a face is added only when its ids
 * are present. The Response is returned as is for the caller to inspect.
 */
package com.sdk.getidlib.model.data.repository.loading

import com.sdk.getidlib.app.common.objects.Const
import com.sdk.getidlib.app.common.objects.Localization
import com.sdk.getidlib.app.common.objects.PhotoEnum
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.app.utils.getCurrentDateTime
import com.sdk.getidlib.model.app.form.CategoryType
import com.sdk.getidlib.model.app.form.FormValueType
import com.sdk.getidlib.model.data.repository.document_type.DocumentTypeRepository
import com.sdk.getidlib.model.data.repository.form.FormRepository
import com.sdk.getidlib.model.data.repository.liveness.LivenessRepository
import com.sdk.getidlib.model.data.repository.photo.PhotoRepository
import com.sdk.getidlib.model.data.repository.setup.SetupRepository
import com.sdk.getidlib.model.data.repository.video_recording.VideoRecordingRepository
import com.sdk.getidlib.model.entity.documents.FileIds
import com.sdk.getidlib.model.entity.ea.Document
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.EnvelopedApplication
import com.sdk.getidlib.model.entity.ea.Face
import com.sdk.getidlib.model.entity.ea.Field
import com.sdk.getidlib.model.entity.ea.MetadataRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.utils.FormFieldCreator
import java.util.Locale
import retrofit2.Response

internal class LoadingRepositoryImpl(
    private val setupRepository: SetupRepository,
    private val documentTypeRepository: DocumentTypeRepository,
    private val formRepository: FormRepository,
    private val photoRepository: PhotoRepository,
    private val livenessRepository: LivenessRepository,
    private val videoRecordingRepository: VideoRecordingRepository,
    private val networkComponent: NetworkComponent
) : LoadingRepository {

    /**
     * The whole application is built on the caller's coroutine before the request goes out, so an
     * exception from a getter or a non-null assertion is thrown here rather than arriving as an
     * error Response.
     */
    override suspend fun sendEnvelopedApp(): Response<VerifyDataResponse> {
        return networkComponent.appService().sendEA(
            EnvelopedAppRequest(
                application = getEA()
            )
        )
    }

    /**
     * A new EnvelopedApplication is made on each call, so repeated sends reflect the repositories'
     * current state; the four sections do not depend on each other.
     */
    private fun getEA(): EnvelopedApplication {
        val ea = EnvelopedApplication()
        ea.metadata = getMetaData()
        ea.fields = getFields()
        ea.faces = getFaces()
        ea.documents = getDocuments()
        return ea
    }

    /**
     * clientTimestamp is taken when the request is built, not when the captures happened, and
     * livenessSchemaVersion is a fixed literal rather than read from setup.
     */
    private fun getMetaData(): MetadataRequest {
        return MetadataRequest(
            clientTimestamp = getCurrentDateTime(),
            livenessSchemaVersion = "0.4",
            locale = setupRepository.getLocale(),
            selectedLocale = setupRepository.selectedLocale,
            deviceId = setupRepository.getDeviceId(),
            flowName = setupRepository.getConfigurationName(),
            externalId = setupRepository.externalId,
            labels = getLabels()
        )
    }

    private fun getLabels(): Map<String, String>? {
        val local = setupRepository.getExtensions()
        var labels: MutableMap<String, String>? = null
        // labels stays null when there are no extensions, and an empty map is also turned into
        // null at the end, so the field is left out either way. Entries past the cap are dropped
        // silently in the map's iteration order; for example, with 35 valid extensions only the
        // first 30 are kept.
        local?.apply {
            labels = mutableMapOf()
            // At most 30 labels, keys and values shorter than 257 characters
            this.forEach { extension ->
                if (labels!!.size < 30
                    && extension.key.length < 257
                    && extension.value.length < 257) {

                    labels!![extension.key] = extension.value
                }
            }
        }
        return if (labels.isNullOrEmpty()) null else labels
    }


    private fun getFields(): List<Field> {
        val result: MutableList<Field> = mutableListOf()
        val formFields = formRepository.getFormFields()
        val profileDataFields = formRepository.getProfileData()
        // Empty optional fields and every FILE field are skipped. An empty required field of
        // another type is later dropped by the isNotEmpty check, while an empty required COUNTRY
        // field is still sent with null content.
        formFields.forEach { mapEntry ->
            mapEntry.value.filter { field ->
                !(field.value.isEmpty() && field.isOptional) && field.valueType != FormValueType.FILE
            }.forEach { field ->
                when (field.valueType) {
                    FormValueType.COUNTRY -> {
                        // The form holds the localized country name, matched exactly against the
                        // dictionary, and the entry's country value is sent; an unmatched name
                        // gives null content rather than skipping the field.
                        val country = Localization.dictionary.countries.firstOrNull {
                            it.name == field.value
                        }
                        result.add(
                            Field(
                                field.fieldType,
                                content = country?.country
                            )
                        )
                    }
                    else -> {
                        if (field.value.isNotEmpty()) {
                            result.add(
                                Field(
                                    field.fieldType,
                                    content = field.value
                                )
                            )
                        }
                    }
                }
            }
        }
        // Profile data is appended after the form fields without any de-duplication, so a field
        // type present in both lists appears twice.
        profileDataFields.forEach { field ->
            if (
                FormFieldCreator.createFormField(field).category
                == CategoryType.CUSTOM
            ) {
                // Fields whose category resolves to CUSTOM use the three-argument constructor with
                // a literal "string" first; the rest use the named content form, like the form
                // fields above.
                result.add(
                    Field(
                        "string",
                        field.fieldType,
                        field.content
                    )
                )
            } else {
                result.add(
                    Field(
                        field.fieldType,
                        content = field.content
                    )
                )
            }
        }

        return result
    }

    /**
     * Always returns exactly one document, even when nothing was captured; only the country and
     * type can become null.
     */
    private fun getDocuments(): List<Document> {
        val result: MutableList<Document> = mutableListOf()
        // The country is nulled when it is unset and also when the document name is "unknown". For
        // example, country "X" with document "unknown" yields null for both country and type.
        val issuingCountry = if (documentTypeRepository.getCountry().country.isNullOrEmpty()
            || documentTypeRepository.getDocument().name.equals("unknown")
        )
            null
        else
            documentTypeRepository.getCountry().country
        val documentType = if (documentTypeRepository.getDocument().name.isNullOrEmpty()
            || documentTypeRepository.getDocument().name.equals("unknown")
        )
            null
        else
            documentTypeRepository.getDocument().name

        result.add(
            Document(
                issuingCountry = issuingCountry,
                documentType = documentType,
                images = FileIds(
                    front = documentTypeRepository.getFrontId(),
                    back = documentTypeRepository.getBackId()
                ),
                fromGallery = documentTypeRepository.getFromGallery()
            )
        )
        return result
    }

    /**
     * Yields up to four faces in a fixed order: liveness full face, liveness video, selfie, then
     * recorded video.
     */
    private fun getFaces(): List<Face> {

        val result: MutableList<Face> = mutableListOf()
        // The full-face face is added only when both the signature and the full-face id are
        // non-empty; the signature is read again inside Face instead of reusing the checked value.
        livenessRepository.getLivenessFullFaceSignature()?.apply {
            if (isNotEmpty()) {
                livenessRepository.getFullFaceId()?.let { id ->
                    if (id.isNotEmpty()) {
                        result.add(
                            Face(
                                kind = Const.LIVENESS_FULL_FACE,
                                fileId = id,
                                signature = livenessRepository.getLivenessFullFaceSignature()
                            )
                        )
                    }
                }
            }
        }

        // The video face needs both a non-empty id and a non-empty signature; the !! calls repeat
        // the getters that were just checked.
        livenessRepository.getLivenessVideoId()?.apply {
            if (isNotEmpty()) {
                livenessRepository.getLivenessVideoSignature()?.apply {
                    if (this.isNotEmpty()) {
                        result.add(
                            Face(
                                kind = Const.LIVENESS_VIDEO,
                                fileId = livenessRepository.getLivenessVideoId()!!,
                                signature = livenessRepository.getLivenessVideoSignature()!!
                            )
                        )
                    }
                }
            }
        }

        // Selfie and recorded video are added on a non-null id alone, with no emptiness check and
        // no signature; kind is the enum name in lower case using Locale.US.
        photoRepository.getFileId()?.let { fileId ->
            result.add(
                Face(
                    kind = PhotoEnum.SELFIE.name.lowercase(Locale.US),
                    fileId = fileId
                )
            )
        }

        videoRecordingRepository.getVideoRecordingId()?.let { videoRecordingId ->
            result.add(
                Face(
                    kind = PhotoEnum.VIDEO.name.lowercase(Locale.US),
                    fileId = videoRecordingId
                )
            )
        }
        return result
    }



}
