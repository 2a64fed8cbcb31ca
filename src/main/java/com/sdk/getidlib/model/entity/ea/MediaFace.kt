/*
 * Describes face media by media type and kind, with an optional LivenessArtifactAttributes object
 * nested under livenessArtifactAttributes that carries its signature.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class MediaFace(
    @Expose
    @SerializedName("mediaType")
    var mediaType : String? = null,

    @Expose
    @SerializedName("kind")
    var kind : String? = null,

    @Expose
    @SerializedName("livenessArtifactAttributes")
    var livenessArtifactAttributes: LivenessArtifactAttributes? = null
)
