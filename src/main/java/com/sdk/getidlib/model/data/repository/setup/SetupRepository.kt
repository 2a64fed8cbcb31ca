/*
 * Declares the contract for session setup: a set of mutable settings (keys, addresses, design,
 * metadata and flow flags) that callers write and read back, next to suspend fetches for flow
 * configuration, translations, locales and a JWT. Each fetch returns a Retrofit Response, so
 * callers check the HTTP status and parse the body themselves.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Response

internal interface SetupRepository {

    var apiKey: String

    var baseUrl: String

    fun setupDesign(design: DesignColorSchema?)

    fun getDesign(): DesignColorSchema?

    suspend fun getPermissions(flowName: String?): Response<ConfigurationResponse>

    suspend fun getTranslations(locale: String): Response<LocalizationResponse>

    suspend fun getCountryTranslations(locale: String): Response<ResponseBody>

    suspend fun getLocales(): Response<LocalesResponse>

    suspend fun getJwt(customerId: String?): Response<JwtResponse>

    /**
     * Version, locale and device id are set together in one call, then read back one by one
     * through the three getters below.
     */
    fun addMetadata(version: String?, locale: Locale?, deviceId: String?)

    fun getSdkVersion(): String?

    fun getDeviceId(): String?

    fun getLocale(): String?

    fun addExtensions(extensions: Map<String, String>)

    fun getExtensions(): Map<String, String>?

    var verificationTypes: ArrayList<VerificationTypesEnum>

    fun addConfigurationName(name: String)

    fun getConfigurationName(): String

    var selectedLocale: String?

    var externalId: String?

    var applicationId: String

    var isThankYouScreen: Boolean

}
