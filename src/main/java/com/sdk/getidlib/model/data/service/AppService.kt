/*
 * Describes the SDK's HTTP calls as a Retrofit interface: reads of locales, configuration and
 * translations, multipart uploads, and JSON posts of enveloped data and flow events. Each method
 * is a suspend function returning a Retrofit Response. A non-2xx status therefore arrives as a
 * Response with isSuccessful false rather than as an exception, while network failures still throw
 * to the caller.
 */
package com.sdk.getidlib.model.data.service

import com.sdk.getidlib.model.data.network.common.AppEndpoint
import com.sdk.getidlib.model.entity.base.BaseResponse
import com.sdk.getidlib.model.entity.base.DataResponse
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.documents.DocumentData
import com.sdk.getidlib.model.entity.ea.EnvelopedAppRequest
import com.sdk.getidlib.model.entity.ea.VerifyDataResponse
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.files.UploadResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import com.sdk.getidlib.model.entity.selfie.SelfieData
import okhttp3.MultipartBody
import okhttp3.ResponseBody
import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.Part
import retrofit2.http.Query

internal interface AppService {

    @GET(AppEndpoint.LOCALES)
    suspend fun getLocales(): Response<LocalesResponse>

    /**
     * Retrofit leaves out a query parameter whose value is null, so a null flowName sends the
     * request without a name parameter.
     */
    @GET(AppEndpoint.PERMISSIONS)
    suspend fun getPermissions(@Query("name") flowName: String?): Response<ConfigurationResponse>

    @GET(AppEndpoint.TRANSLATIONS)
    suspend fun getTranslations(@Query("locale") locale: String): Response<LocalizationResponse>

    /**
     * Uses the same endpoint and query as getTranslations, but returns the body unparsed for the
     * caller to read.
     */
    @GET(AppEndpoint.TRANSLATIONS)
    suspend fun getCountryTranslations(@Query("locale") locale: String): Response<ResponseBody>

    /**
     * Both parts are nullable, and Retrofit skips a null part, so either side of the document may
     * be sent alone.
     */
    @Multipart
    @POST(AppEndpoint.DOCUMENT)
    suspend fun sendDocumentPhoto(
        @Part front: MultipartBody.Part?,
        @Part back: MultipartBody.Part?
    ): Response<DocumentData>

    @Multipart
    @POST(AppEndpoint.UPLOAD)
    suspend fun uploadFile(@Part file: MultipartBody.Part): Response<UploadResponse>

    @Multipart
    @POST(AppEndpoint.SELFIE)
    suspend fun checkSelfie(@Part selfie: MultipartBody.Part): Response<SelfieData>

    @POST(AppEndpoint.VERIFY_DATA)
    suspend fun sendEA(@Body data: EnvelopedAppRequest): Response<VerifyDataResponse>

    @POST(AppEndpoint.EVENT)
    suspend fun sendIntermediateStatus(@Body flowEvent: FlowEventRequest): Response<DataResponse<BaseResponse>>

}
