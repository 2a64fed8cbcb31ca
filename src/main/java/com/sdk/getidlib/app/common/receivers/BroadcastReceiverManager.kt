package com.sdk.getidlib.app.common.receivers

import android.content.Context
import android.content.IntentFilter

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.sdk.getidlib.model.data.repository.events.EventsRepositoryImpl
import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * Registers a receiver on the app-local broadcast bus for action "event_data" and passes each
 * verification event on to eventListener. The receiver of an earlier manager is unregistered, so
 * only the listener of the flow started last hears the events.
 */
class BroadcastReceiverManager(context: Context, eventListener: BroadcastReceiverListener) {

    companion object {
        private var registeredReceiver: EventBroadcastReceiver? = null
    }

    private lateinit var eventBroadcastReceiver: EventBroadcastReceiver

    init {
        initBroadcastReceivers(context, eventListener)
    }

    private fun initBroadcastReceivers(
        context: Context,
        eventListener: BroadcastReceiverListener?
    ) {
        // With a null listener nothing is registered and eventBroadcastReceiver stays unassigned.
        if(eventListener == null) return
        eventBroadcastReceiver = EventBroadcastReceiver(object : BroadcastReceiverListener {
            override fun verificationFlowStart() {
                eventListener.verificationFlowStart()
            }

            override fun verificationFlowCancel() {
                eventListener.verificationFlowCancel()
            }

            override fun verificationFlowFail(error: GetIDError) {
                eventListener.verificationFlowFail(error)
            }

            override fun verificationFlowComplete(application: GetIDApplication) {
                eventListener.verificationFlowComplete(application)
            }
        })
        // Only intents sent through LocalBroadcastManager with action "event_data" reach the
        // receiver; system-wide broadcasts do not.
        LocalBroadcastManager.getInstance(context).apply {
            registeredReceiver?.let { unregisterReceiver(it) }
            registerReceiver(eventBroadcastReceiver, IntentFilter(EventsRepositoryImpl.EVENT_DATA))
        }
        registeredReceiver = eventBroadcastReceiver
    }
}
