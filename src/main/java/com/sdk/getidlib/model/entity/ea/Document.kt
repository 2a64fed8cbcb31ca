/*
 * Holds one document entry of a Gson-mapped request: its issuing country and type, the ids of its
 * image files, and whether it came from the gallery.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.documents.FileIds

data class Document(

    @Expose
    @SerializedName("issuingCountry")
    var issuingCountry: String? = null,

    @Expose
    @SerializedName("documentType")
    var documentType: String? = null,

    @Expose
    @SerializedName("images")
    var images: FileIds? = null,

    @Expose
    @SerializedName("fromGallery")
    var fromGallery: Boolean? = null
)
