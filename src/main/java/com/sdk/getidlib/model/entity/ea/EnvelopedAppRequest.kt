/*
 * Wraps an EnvelopedApplication under the JSON key application to form the top-level request body.
 */
package com.sdk.getidlib.model.entity.ea

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class EnvelopedAppRequest(

    @Expose
    @SerializedName("application")
    var application: EnvelopedApplication? = null
)
