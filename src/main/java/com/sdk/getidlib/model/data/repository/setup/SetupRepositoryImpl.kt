/*
 * Implements the setup contract in two ways: each property and getter/setter pair reads or writes
 * a field of the shared AppSetupState, while the suspend fetches go straight to services taken
 * from NetworkComponent. Nothing is cached in this class, so a value set here is seen by any other
 * code holding the same AppSetupState. Each fetch asks networkComponent for its service again on
 * every call. Values must be written before the code that reads them runs, since the getters
 * return only what the state holds at that moment.
 */
package com.sdk.getidlib.model.data.repository.setup

import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.model.app.auth.TokenResponse
import com.sdk.getidlib.model.data.cache.runtime.AppSetupState
import com.sdk.getidlib.model.entity.configuration.ConfigurationResponse
import com.sdk.getidlib.model.entity.jwt.JwtResponse
import com.sdk.getidlib.model.entity.localization.LocalesResponse
import com.sdk.getidlib.model.entity.localization.LocalizationResponse
import java.util.Locale
import okhttp3.ResponseBody
import retrofit2.Response

internal class SetupRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) : SetupRepository {

    override var apiKey: String
        get() = setupState.API_KEY
        set(value) { setupState.API_KEY = value }

    override var baseUrl: String
        get() = setupState.GET_ID_SDK_DOMAIN
        set(value) { setupState.GET_ID_SDK_DOMAIN = value }

    override fun setupDesign(design: DesignColorSchema?) {
        setupState.design = design
    }

    override fun getDesign(): DesignColorSchema? {
        return setupState.design
    }

    override suspend fun getPermissions(flowName: String?): Response<ConfigurationResponse> {
        return networkComponent.appService().getPermissions(flowName)
    }

    override suspend fun getTranslations(locale: String): Response<LocalizationResponse> {
        return networkComponent.appService().getTranslations(locale)
    }

    override suspend fun getCountryTranslations(locale: String): Response<ResponseBody> {
        return networkComponent.appService().getCountryTranslations(locale)
    }

    override suspend fun getLocales(): Response<LocalesResponse> {
        return networkComponent.appService().getLocales()
    }

    /**
     * Unlike the other fetches, this one uses the separate JWT service and sends the customer id,
     * which may be null, wrapped in a TokenResponse body.
     */
    override suspend fun getJwt(customerId: String?): Response<JwtResponse> {
        return networkComponent.appJwtService().getJwt(TokenResponse(customerId))
    }

    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupState.sdkVersion = version
        // Kotlin's toString on a nullable receiver turns a null Locale into the text "null", so
        // the stored locale is never null after this call. A real Locale becomes its tag form,
        // such as "en_US".
        setupState.locale = locale.toString()
        setupState.deviceId = deviceId
    }

    override fun getSdkVersion(): String? {
        return setupState.sdkVersion
    }

    override fun getDeviceId(): String? {
        return setupState.deviceId
    }

    override fun getLocale(): String? {
        return setupState.locale
    }

    override fun addExtensions(extension: Map<String, String>) {
        setupState.metadataExtensions = extension
    }

    override fun getExtensions(): Map<String, String>? {
        return setupState.metadataExtensions
    }

    override var verificationTypes: ArrayList<VerificationTypesEnum>
        get() = setupState.verificationList
        set(value) { setupState.verificationList = value }

    /**
     * The flow's name, which the application's metadata carries.
     */
    override fun addConfigurationName(name: String) {
        setupState.configurationName = name
    }

    override fun getConfigurationName(): String {
        return setupState.configurationName
    }

    /**
     * selectedLocale lives in its own state field, apart from the locale written by addMetadata,
     * so setting one leaves the other unchanged.
     */
    override var selectedLocale: String?
        get() = setupState.selectedLocale
        set(value) { setupState.selectedLocale = value }

    override var externalId: String?
        get() = setupState.externalId
        set(value) { setupState.externalId = value }

    override var applicationId: String
        get() = setupState.applicationId
        set(value) { setupState.applicationId = value }

    override var isThankYouScreen: Boolean
        get() = setupState.isThankYouScreen
        set(value) { setupState.isThankYouScreen = value }

}
