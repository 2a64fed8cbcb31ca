/*
 * Carries a signature nested in MediaFace; @field: puts its Gson annotations on the backing field.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LivenessArtifactAttributes(
    @field:Expose
    @field:SerializedName("signature")
    var signature: String? = null
)
