/*
 * Declares the analytics events the SDK reports: a screen being opened, returned to or left, each
 * with a screen name and a callback, liveness events, and the start, completion with an
 * application, failure with an error, or cancellation of a verification flow.
 */
package com.sdk.getidlib.model.data.repository.events

import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

internal interface EventsRepository {
    fun sendStatusOpenedScreen(screen: String, action: () -> Unit)
    fun sendStatusGoBackScreen(screen: String, action: () -> Unit)
    fun sendStatusLeavedScreen(screen: String, action: () -> Unit)
    fun sendLivenessEvents(eventScreen: EventScreen)
    fun verificationFlowStart()
    fun verificationFlowComplete(application: GetIDApplication)
    fun verificationFlowFail(error: GetIDError)
    fun verificationFlowCancel()
}
