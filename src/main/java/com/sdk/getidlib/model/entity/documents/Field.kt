/*
 * One item of data extracted from a document: its content type, its category and its raw content.
 * All three are nullable strings.
 */
package com.sdk.getidlib.model.entity.documents

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

internal data class Field(
    @SerializedName("contentType") @Expose
    var contentType: String?,
    @SerializedName("category") @Expose
    var category: String?,
    @SerializedName("content") @Expose
    var content: String?
)
