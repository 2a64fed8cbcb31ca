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

/**
 * Keeps no state of its own. Every property and setter reads or writes setupState, so values live
 * as long as that state does.
 */
internal class SetupRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val setupState: AppSetupState
) : SetupRepository {

    override var apiKey: String
        get() = setupState.getAPI_KEY()
        set(value) = setupState.setAPI_KEY(value)

    /**
     * Stored as the GET_ID_SDK_DOMAIN value of setupState.
     */
    override var baseUrl: String
        get() = setupState.getGET_ID_SDK_DOMAIN()
        set(value) = setupState.setGET_ID_SDK_DOMAIN(value)

    override fun setupDesign(design: DesignColorSchema?) {
        setupState.setDesign(design)
    }

    override fun getDesign(): DesignColorSchema? {
        return setupState.getDesign()
    }

    /**
     * The configuration is requested by flow name, not by the API key.
     */
    override suspend fun getPermissions(flowName: String): Response<ConfigurationResponse> {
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
     * Uses appJwtService rather than appService. The customer id is wrapped in a TokenResponse and
     * sent as the request body.
     */
    override suspend fun getJwt(customerId: String): Response<JwtResponse> {
        return networkComponent.appJwtService().getJwt(TokenResponse(customerId))
    }

    /**
     * The locale is stored as its toString form, so Locale.US becomes "en_US". getLocale returns
     * that string, not a Locale.
     */
    override fun addMetadata(version: String?, locale: Locale?, deviceId: String?) {
        setupState.setSdkVersion(version)
        setupState.setLocale(locale.toString())
        setupState.setDeviceId(deviceId)
    }

    override fun getSdkVersion(): String? {
        return setupState.getSdkVersion()
    }

    override fun getDeviceId(): String? {
        return setupState.getDeviceId()
    }

    override fun getLocale(): String {
        return setupState.getLocale()
    }

    override fun addExtensions(extension: Map<String, String>) {
        setupState.setMetadataExtensions(extension)
    }

    override fun getExtensions(): Map<String, String> {
        return setupState.getMetadataExtensions()
    }

    override var verificationTypes: ArrayList<VerificationTypesEnum>
        get() = setupState.getVerificationList()
        set(value) = setupState.setVerificationList(value)

    /**
     * The return only passes on the Unit from setConfigurationName, so callers get nothing back.
     */
    override fun addConfigurationName(name: String) {
        return setupState.setConfigurationName(name)
    }

    override fun getConfigurationName(): String {
        return setupState.getConfigurationName()
    }

    /**
     * Kept apart from the locale stored by addMetadata, so setting one leaves the other unchanged.
     */
    override var selectedLocale: String?
        get() = setupState.getSelectedLocale()
        set(value) = setupState.setSelectedLocale(value)

    override var externalId: String
        get() = setupState.getExternalId()
        set(value) = setupState.setExternalId(value)

    override var applicationId: String
        get() = setupState.getApplicationId()
        set(value) = setupState.setApplicationId(value)

    override var isThankYouScreen: Boolean
        get() = setupState.isThankYouScreen()
        set(value) = setupState.setThankYouScreen(value)

}
