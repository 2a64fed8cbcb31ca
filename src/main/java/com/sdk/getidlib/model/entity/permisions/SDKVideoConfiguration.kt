/*
 * Gson-mapped video settings nested under the video key of SdkConfiguration.
 */
package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Description:
 *
 * All configurations for video
 */
class SDKVideoConfiguration {
  /**
   * Stays null when the JSON omits videoDuration.
   */
  @SerializedName("videoDuration")
  @Expose
  var videoDuration: Int? = null

  @SerializedName("fallbackServers")
  @Expose
  var fallbackServers: List<String>? = null
}
