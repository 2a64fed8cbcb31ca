/*
 * Per-platform configuration block, with only an optional Android section mapped.
 */
package com.sdk.getidlib.model.entity.configuration

import com.google.gson.annotations.SerializedName

class PlatformSpecific(
    @SerializedName("android")
    val android: AndroidPlatformSpecific?
)
