/*
 * Reports verification-flow progress in two ways: screen transitions go to the network service as
 * timestamped status requests, and flow lifecycle changes are broadcast locally as Event extras.
 * The three screen methods differ only in their status string. Each builds an EventScreen stamped
 * with the current time and passes it to a coroutine that runs the request on the IO dispatcher
 * and resumes on Main. Broadcasts use LocalBroadcastManager with the EVENT_DATA action, so they
 * stay inside this process.
 */
package com.sdk.getidlib.model.data.repository.events

import android.content.Intent
import android.util.Log

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.app.di.network.NetworkComponent
import com.sdk.getidlib.model.entity.events.EventScreen
import com.sdk.getidlib.model.entity.events.FlowEventRequest
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal class EventsRepositoryImpl(
    private val networkComponent: NetworkComponent,
    private val localBroadcast: LocalBroadcastManager) : EventsRepository {

    companion object {
        /**
         * Checked against responseCode; together with the "customerId_exists" status, this selects
         * the case where the caller's action runs.
         */
        const val EA_ID_ALREADY_EXISTS = 400

        const val EVENT_DATA = "event_data"
        const val DATA = "data"
    }

    /**
     * One formatter is reused for every screen event timestamp; the quoted 'T' and 'Z' appear as
     * literal characters.
     */
    private val sdf = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US)


    override fun sendStatusOpenedScreen(screen: String, action: () -> Unit) {
        // The timestamp is taken when this method is called, before the coroutine sends the
        // request.
        sendEventScreen(EventScreen(screen, "started", sdf.format(Date(System.currentTimeMillis()))), action)
    }

    override fun sendStatusLeavedScreen(screen: String, action: () -> Unit) {
        sendEventScreen(EventScreen(screen, "completed", sdf.format(Date(System.currentTimeMillis()))), action)
    }

    override fun sendStatusGoBackScreen(screen: String, action: () -> Unit) {
        sendEventScreen(EventScreen(screen, "go-back", sdf.format(Date(System.currentTimeMillis()))), action)
    }

    private fun sendEventScreen(eventScreen: EventScreen, action: () -> Unit) {
        sendStatusRequest(eventScreen, action)
    }

    // Invokes the action only when the server reports that the customer id already exists
    private fun sendStatusRequest(eventScreen: EventScreen, action: () -> Unit) =
        GlobalScope.launch(Dispatchers.Main) {
            try {
                // withContext moves the request off the main thread and returns its result on
                // Main, so action() runs on the main thread.
                val response = withContext(Dispatchers.IO) {
                    networkComponent.appService().sendIntermediateStatus(FlowEventRequest(eventScreen))
                }
                // A null body skips the check, so action is not called.
                response.body()?.run {
                    // Passing false makes the comparison case-sensitive, so "CustomerId_exists"
                    // would not match.
                    if (statusCode.equals(
                            "customerId_exists",
                            false
                        ) && responseCode == EA_ID_ALREADY_EXISTS
                    ) {
                        action()
                    }
                }
            } catch (e: Throwable) {
                // Any Throwable, including network failures, is logged and swallowed, so the
                // caller is never told and action does not run.
                Log.e("Ooops:", " Something else went wrong")
                Log.e("request", e.message, e)
            }
        }

    override fun sendLivenessEvents(eventScreen: EventScreen) {
        // Fire-and-forget: the response is discarded, and a failed request is only logged.
        GlobalScope.launch(Dispatchers.Main) {
            try {
                withContext(Dispatchers.IO) {
                    networkComponent.appService().sendIntermediateStatus(FlowEventRequest(eventScreen))
                }
            } catch (e: Throwable) {
                Log.e("request", e.message, e)
            }
        }
    }

    override fun verificationFlowStart() {
        sendBroadcast(Event(EventType.EVENT_START))
    }

    override fun verificationFlowCancel() {
        sendBroadcast(Event(EventType.EVENT_CANCEL))
    }

    override fun verificationFlowComplete(application: GetIDApplication) {
        // Only the complete and error events fill an optional Event field; start and cancel keep
        // the defaults.
        sendBroadcast(Event(EventType.EVENT_COMPLETE, application = application))
    }

    override fun verificationFlowFail(error: GetIDError) {
        sendBroadcast(Event(EventType.EVENT_ERROR, errorValue = error))
    }

    private fun sendBroadcast(event: Event) {
        localBroadcast.sendBroadcast(
            Intent(EVENT_DATA).apply {
                // The whole Event goes under the DATA extra, so receivers read it from the intent
                // with that key.
                putExtra(DATA, event)
            }
        )
    }


}
