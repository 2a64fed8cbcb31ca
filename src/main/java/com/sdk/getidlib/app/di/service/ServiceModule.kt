/*
 * Fulfils the service contract by fetching the local broadcast manager once, when the module is
 * built.
 */
package com.sdk.getidlib.app.di.service

import android.content.Context
import androidx.localbroadcastmanager.content.LocalBroadcastManager

internal class ServiceModule(context: Context) : ServiceComponent {

    /**
     * getInstance returns one shared instance for the process, so every module built here hands
     * out the same manager.
     */
    override val localBroadcast: LocalBroadcastManager = LocalBroadcastManager.getInstance(context)
}
