/*
 * Gson-serializable metadata payload whose fields are all optional, with JSON keys taken from the
 * SerializedName annotations rather than the property names.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Every field defaults to null, so callers set only what they know; Gson skips null fields by
 * default, so unset values are left out of the JSON.
 */
data class MetadataRequest(
    @Expose
    @SerializedName("clientTimestamp")
    var clientTimestamp: String? = null,

    @Expose
    @SerializedName("livenessSchemaVersion")
    var livenessSchemaVersion: String? = null,

    @Expose
    @SerializedName("locale")
    var locale: String? = null,

    @Expose
    @SerializedName("selectedLocale")
    var selectedLocale: String? = null,

    @Expose
    @SerializedName("deviceId")
    var deviceId: String? = null,

    @Expose
    @SerializedName("flowName")
    var flowName: String? = null,

    @Expose
    @SerializedName("externalId")
    var externalId: String? = null,

    @Expose
    @SerializedName("labels")
    var labels: Map<String, String>? = null
)
