/*
 * Parcelable document option with a display title and an active flag, so it can travel in a
 * Bundle. Only name carries a JSON key and Expose.
 */
package com.sdk.getidlib.model.entity.countries

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import kotlinx.android.parcel.Parcelize

@Parcelize
data class Document(
    var title: String = "",
    var isActive: Boolean = false,

    @SerializedName("name")
    @Expose
    var name: String? = null
) : Parcelable
