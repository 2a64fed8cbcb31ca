/*
 * Gson reads tokenIsValid and tokenExpiresIn into renamed nullable fields, so either stays null
 * when the reply omits it.
 */
package com.sdk.getidlib.model.entity.jwt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class TimeToExpiredResponse(
    @SerializedName("tokenIsValid")
    @Expose
    var isValid: Boolean? = null,

    @SerializedName("tokenExpiresIn")
    @Expose
    var expiresIn: Int? = null

) : BaseResponse()
