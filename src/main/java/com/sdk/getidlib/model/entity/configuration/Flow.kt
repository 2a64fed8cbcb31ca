/*
 * Describes one step of the configured flow, named by its component string, with its fields and an
 * optional list of per-country document types.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

/**
 * When a Flow is built in Kotlin without those arguments, the three Boolean flags default to true
 * and the server lists, phrases, video duration limit and jwt default to null.
 */
data class Flow(
    @SerializedName("component")
    val component: String,

    @SerializedName("fields")
    val fields: List<Fields>,

    @SerializedName("showGuide")
    val showGuide: Boolean = true,

    @SerializedName("showDocumentChoice")
    val showDocumentChoice: Boolean = true,

    @SerializedName("allowFromGallery")
    val allowFromGallery: Boolean = true,

    @SerializedName("countriesDocumentTypes")
    val countriesDocumentTypes: List<CountriesDocumentTypes>?,

    @SerializedName("fallbackServers")
    var fallbackServers: List<String>? = null,

    @SerializedName("phrases")
    var phrases: List<String>? = null,

    @SerializedName("maxVideoDuration")
    var maxVideoDuration: Int? = null,

    @SerializedName("servers")
    var servers: List<String>? = null,

    @SerializedName("jwt")
    var jwt: String? = null
)
