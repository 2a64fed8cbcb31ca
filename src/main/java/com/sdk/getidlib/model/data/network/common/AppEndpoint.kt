/*
 * Holds the relative API paths the SDK calls, each built by prefixing the private version segment,
 * so changing that prefix moves every endpoint at once.
 */
package com.sdk.getidlib.model.data.network.common

internal object AppEndpoint {
    private const val SDK_VERSION = "/sdk/v2"

    const val LOCALES = "$SDK_VERSION/locales"
    const val TRANSLATIONS = "$SDK_VERSION/translations"
    const val SELFIE = "$SDK_VERSION/selfie"
    const val DOCUMENT = "$SDK_VERSION/document"
    const val TOKEN = "$SDK_VERSION/token"
    const val UPLOAD = "$SDK_VERSION/upload"
    const val VERIFY_DATA = "$SDK_VERSION/verify"
    const val SUPPORTED_DOCUMENTS = "$SDK_VERSION/supported-documents"
    /**
     * Named for permissions but resolves to the configuration path.
     */
    const val PERMISSIONS = "$SDK_VERSION/configuration"
    const val EVENT = "$SDK_VERSION/event"
}
