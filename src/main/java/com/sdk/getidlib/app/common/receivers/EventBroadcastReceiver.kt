/*
 * Turns each broadcast that carries an Event parcel under EventsRepositoryImpl.DATA into one
 * listener callback, chosen by the event's type. Intents without that extra are ignored.
 */
package com.sdk.getidlib.app.common.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.sdk.getidlib.app.common.receivers.event.Event
import com.sdk.getidlib.app.common.receivers.event.EventType
import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl

class EventBroadcastReceiver(private val listener: BroadcastReceiverListener) : BroadcastReceiver() {

    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            it.getParcelableExtra<Event>(EventsRepositoryImpl.DATA)?.let { event ->
                when (event.eventType) {
                    EventType.EVENT_START -> listener.verificationFlowStart()
                    EventType.EVENT_CANCEL -> listener.verificationFlowCancel()
                    // An EVENT_ERROR event must carry errorValue and an EVENT_COMPLETE event must
                    // carry application, or the non-null assertion throws here.
                    EventType.EVENT_ERROR -> listener.verificationFlowFail(event.errorValue!!)
                    EventType.EVENT_COMPLETE -> listener.verificationFlowComplete(event.application!!)
                }
            }
        }
    }
}
