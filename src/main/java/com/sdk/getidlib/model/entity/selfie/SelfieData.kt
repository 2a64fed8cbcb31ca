/*
 * Gson model of the selfie response on top of BaseResponse, with a file id, conclusion, external
 * error and error code, each nullable and null when absent.
 */
package com.sdk.getidlib.model.entity.selfie

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class SelfieData(
    @Expose @SerializedName("fileId") var fileId: String? = null,
    @Expose @SerializedName("conclusion") var conclusion: String? = null,
    @Expose @SerializedName("externalError") var externalError: String? = null,
    @Expose @SerializedName("errorCode") var errorCode: String? = null
) : BaseResponse()
