/*
 * Wraps one EventScreen so it serializes under the JSON key event.
 */
package com.sdk.getidlib.model.entity.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class FlowEventRequest(
    @Expose
    @SerializedName("event")
    var eventScreen: EventScreen? = null
)
