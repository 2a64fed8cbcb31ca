/*
 * Error detail carried in a response's errorMessage field, as a name and a human-readable message,
 * both optional.
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ErrorMessage(
    @Expose
    @field:SerializedName("name")
    var name: String? = null,

    @Expose
    @field:SerializedName("message")
    var message: String? = null
)
