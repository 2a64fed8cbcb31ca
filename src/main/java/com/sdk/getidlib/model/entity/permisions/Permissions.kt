package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

/**
 * Description:
 *
 * Permissions response model
 */
data class Permissions(
	@SerializedName("sdkPermissions")
	@Expose
	var sdkPermissions: Property,
	@SerializedName("sdkConfiguration")
	@Expose
	var sdkConfiguration: SdkConfiguration?
) : BaseResponse()
