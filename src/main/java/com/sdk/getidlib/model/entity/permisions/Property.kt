package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Description:
 *
 * Places for all permissions
 */
data class Property(
	/**
	 * the value is returned from server and determines if video recording will be enabled
	 */
	@SerializedName("videoRecording")
	@Expose
	var videoRecording: Boolean? = null,
	/**
	 * the value is returned from server and determines if liveness steps need to be passed
	 */
	@SerializedName("liveness")
	@Expose
	var liveness: Boolean? = null,

	@SerializedName("livenessParams")
	@Expose
	var livenessParams: LivenessParams? = null,

	@SerializedName("maxVideoDuration")
	@Expose
	var maxVideoDuration: Int? = null
)
