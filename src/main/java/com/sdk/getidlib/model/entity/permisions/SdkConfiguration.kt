/*
 * Gson groups the liveness and video sections under one holder, read from
 * Permissions.sdkConfiguration.
 */
package com.sdk.getidlib.model.entity.permisions

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Description:
 *
 * Holder for all configuration model
 */
class SdkConfiguration {

  /**
   * Null when the liveness key is absent.
   */
  @SerializedName("liveness")
  @Expose
  var liveness: SDKLivenessConfiguration? = null

  @SerializedName("video")
  @Expose
  var video: SDKVideoConfiguration? = null
}
