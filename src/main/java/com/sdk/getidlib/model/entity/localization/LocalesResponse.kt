package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

/**
 * Description:
 *
 * Response model for show available localization options
 */
class LocalesResponse(
	@SerializedName("locales")
	@Expose
	var locales: List<Locales>? = null
) : BaseResponse()
