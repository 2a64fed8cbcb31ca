/*
 * Top-level configuration response carrying the shared status fields plus a name, a dictionary
 * string, the list of flow steps, platform-specific settings and optional styles.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName
import com.sdk.getidlib.model.entity.base.BaseResponse

data class ConfigurationResponse(
    @SerializedName("name")
    val name: String?,

    @SerializedName("dictionary")
    val dictionary: String,

    @SerializedName("flow")
    val flow: List<Flow>,

    @SerializedName("platformSpecific")
    val platformSpecific: PlatformSpecific,

    @SerializedName("styles")
    val styles: Styles?
) : BaseResponse()
