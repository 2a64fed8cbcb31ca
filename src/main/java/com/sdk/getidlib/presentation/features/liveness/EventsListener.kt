package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * What the liveness session reports beyond the detection itself; called off the main thread.
 */
interface EventsListener {
    fun showFatalErrorScreen(error: GetIDError)
    fun recognized()
}
