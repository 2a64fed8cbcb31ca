/*
 * Gson maps the upload reply's fileId key into a nullable field, null when absent.
 */
package com.sdk.getidlib.model.entity.files

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

class UploadResponse (
        @SerializedName("fileId")
        @Expose
        var fileId: String? = null
) : BaseResponse()
