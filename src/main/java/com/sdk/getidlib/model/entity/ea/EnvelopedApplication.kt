/*
 * Gathers a customer id, metadata and the field, document and face lists into the object that
 * EnvelopedAppRequest wraps under application.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Each list is nullable, so a missing list stays distinct from an empty one.
 */
data class EnvelopedApplication(

    @Expose
    @SerializedName("customerId")
    var customerId: String? = null,

    @Expose
    @SerializedName("metadata")
    var metadata: MetadataRequest? = null,

    @Expose
    @SerializedName("fields")
    var fields: List<Field>? = null,

    @Expose
    @SerializedName("documents")
    var documents: List<Document>? = null,

    @Expose
    @SerializedName("faces")
    var faces: List<Face>? = null
)
