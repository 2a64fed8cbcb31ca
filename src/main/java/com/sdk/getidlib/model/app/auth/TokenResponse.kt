/*
 * Gson model that maps the JSON key customerId onto a nullable field.
 */
package com.sdk.getidlib.model.app.auth

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class TokenResponse(
    @Expose
    @SerializedName("customerId")
    var customerId: String? = null
)
