/*
 * Describes one application field as three strings, its type, category and content, each mapped to
 * a JSON key of the same name.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class Field(

    @Expose
    @SerializedName("fieldType")
    var fieldType: String? = null,

    @Expose
    @SerializedName("category")
    var category: String? = null,

    @Expose
    @SerializedName("content")
    var content: String? = null
)
