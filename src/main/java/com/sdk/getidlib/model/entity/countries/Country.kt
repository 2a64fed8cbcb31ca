/*
 * Gson model for one country and the document type names it offers. Every property defaults to
 * null when its key is absent.
 */
package com.sdk.getidlib.model.entity.countries

import com.google.gson.annotations.SerializedName

data class Country (
    @SerializedName("name")
    var name: String? = null,

    @SerializedName("country")
    var country: String? = null,

    @SerializedName("documentTypes")
    var documentTypes: List<String>? = null
)
