/*
 * Holds mutable runtime setup for the SDK session: backend domain, API key, design, verification
 * types, identifiers, locale and version values. Fields start from the private default helpers,
 * and setDefault restores some of them later.
 */
package com.sdk.getidlib.model.data.cache.runtime

import com.sdk.getidlib.config.DesignColorSchema
import com.sdk.getidlib.config.VerificationTypesEnum
import com.sdk.getidlib.helpers.empty

internal class AppSetupState {

    var GET_ID_SDK_DOMAIN = setDefaultDomain()

    var API_KEY = setupDefaultApiKey()

    var design: DesignColorSchema? = setupDefaultDesign()

    var applicationId: String = String.empty

    var verificationList = arrayListOf<VerificationTypesEnum>()

    var isThankYouScreen = false

    var sdkVersion: String? = null

    var metadataExtensions: Map<String, String>? = null

    var locale: String? = null

    var selectedLocale: String? = null

    var deviceId: String? = null

    var externalId: String? = null

    var configurationName: String = String.empty

    /**
     * Restores only the domain, API key, design and verification list; applicationId, sdkVersion,
     * locale, identifiers, isThankYouScreen and configurationName keep their current values.
     */
    fun setDefault() {
        GET_ID_SDK_DOMAIN = setDefaultDomain()
        API_KEY = setupDefaultApiKey()
        design = setupDefaultDesign()
        verificationList = arrayListOf()
    }

    // --------------------------- private area ------------------------------- //
    private fun setDefaultDomain(): String = "https://api.sandbox.example"

    private fun setupDefaultApiKey(): String = "API_KEY_PLACEHOLDER"

    private fun setupDefaultDesign(): DesignColorSchema? = null
}
