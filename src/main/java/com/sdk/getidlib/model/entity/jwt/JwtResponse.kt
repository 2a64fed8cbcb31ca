/*
 * Gson fills token from the reply's token key; it stays null when that key is absent.
 */
package com.sdk.getidlib.model.entity.jwt

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class JwtResponse(
    @SerializedName("token")
    @Expose
    var token: String? = null
) : BaseResponse()
