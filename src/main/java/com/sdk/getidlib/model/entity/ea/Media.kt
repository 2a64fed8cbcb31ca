/*
 * Describes one media item by size, image id, media type, kind and blob, all read-only and
 * nullable.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Property imageId is read from the JSON key imageID.
 */
data class Media (

    @Expose
    @SerializedName("size")
    val size: Int? = null,

    @Expose
    @SerializedName("imageID")
    val imageId: String? = null,

    @Expose
    @SerializedName("mediaType")
    val mediaType: String? = null,

    @Expose
    @SerializedName("kind")
    val kind: String? = null,

    @Expose
    @SerializedName("blob")
    val blob: String? = null


)
