/*
 * One configurable field of a flow step: its type, language, text content and whether it must be
 * filled in.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

data class Fields(
    @SerializedName("fieldType")
    val fieldType: String,

    @SerializedName("language")
    val language: String,

    @SerializedName("content")
    val content: String,

    @SerializedName("required")
    val required: Boolean
)
