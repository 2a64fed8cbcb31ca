package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Description:
 *
 * Liveness parameters model
 */
data class LivenessParams(
  @SerializedName("servers")
  @Expose
  var servers: @JvmSuppressWildcards List<String>? = null
)
