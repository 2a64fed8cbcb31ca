package com.sdk.getidlib.model.entity.localization

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.app.common.objects.TranslateDictionary
import com.sdk.getidlib.model.entity.base.BaseResponse

/**
 * Description:
 *
 * Localization response model
 */
class LocalizationResponse(
  @SerializedName("translations")
  @Expose
  var translations: TranslateDictionary? = null,

  @SerializedName("locales")
  @Expose
  var locales: List<Locales>? = null,

  @SerializedName("locale")
  @Expose
  var locale: String? = null
) : BaseResponse()
