/*
 * Holds the status fields shared by response bodies: a numeric code, a string status code and an
 * optional structured error.
 */
package com.sdk.getidlib.model.entity.base

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

abstract class BaseResponse(
    @Expose
    @field:SerializedName("responseCode")
    var responseCode: Int? = null,

    @Expose
    @field:SerializedName("errorMessage")
    var errorMessage: ErrorMessage? = null,

    @Expose
    @field:SerializedName("statusCode")
    var statusCode: String? = null
)
