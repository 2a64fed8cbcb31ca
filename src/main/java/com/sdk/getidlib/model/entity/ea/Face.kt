/*
 * Describes one face entry of an application: its kind, file id and signature, each under a JSON
 * key of the same name.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Face(

    @Expose
    @SerializedName("kind")
    var kind: String? = null,

    @Expose
    @SerializedName("fileId")
    var fileId: String? = null,

    @Expose
    @SerializedName("signature")
    var signature: String? = null
)
