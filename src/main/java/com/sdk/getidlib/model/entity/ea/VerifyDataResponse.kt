/*
 * Response model that adds an application id to whatever BaseResponse already carries.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

/**
 * The constructor value becomes the initial value of the exposed applicationId field.
 */
class VerifyDataResponse(applicationId: String) : BaseResponse() {
    @Expose
    @SerializedName("applicationId")
    var applicationId:String = applicationId
}
