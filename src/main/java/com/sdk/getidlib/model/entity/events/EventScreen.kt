/*
 * Optional, Gson-serializable event record holding a step, its phase, a client timestamp and a
 * liveness server message.
 */
package com.sdk.getidlib.model.entity.events

import android.os.Parcelable

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

import kotlinx.android.parcel.Parcelize

/**
 * Parcelize generates the Parcel code from the constructor properties, so the event can be passed
 * between Android components.
 */
@Parcelize
data class EventScreen(
    @Expose
    @SerializedName("step")
    var step: String? = null,
    @Expose
    @SerializedName("stepPhase")
    var stepPhase: String? = null,
    @Expose
    @SerializedName("clientTimestamp")
    var clientTimestamp: String? = null,
    @Expose
    @SerializedName("livenessServerMessage")
    var livenessServerMessage: String? = null
) : Parcelable
