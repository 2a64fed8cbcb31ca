package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Description:
 *
 * All configurations for liveness
 */
class SDKLivenessConfiguration {
  @SerializedName("servers")
  @Expose
  var servers: List<String>? = null

  @SerializedName("fallbackServers")
  @Expose
  var fallbackServers: List<String>? = null
}
