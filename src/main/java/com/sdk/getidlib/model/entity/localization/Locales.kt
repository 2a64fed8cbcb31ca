package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Description:
 *
 * Available localization option
 */
class Locales(
	@SerializedName("label")
	@Expose
	var label: String? = null,
	@SerializedName("default")
	@Expose
	var default: Boolean? = null,
	@SerializedName("locale")
	@Expose
	var locale: String? = null
)
