/*
 * Declares the contract that gives service code a local broadcast manager.
 */
package com.sdk.getidlib.app.di.service

import androidx.localbroadcastmanager.content.LocalBroadcastManager

interface ServiceComponent {

    val localBroadcast: LocalBroadcastManager
}
