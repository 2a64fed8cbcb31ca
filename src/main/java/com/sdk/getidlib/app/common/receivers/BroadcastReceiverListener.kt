package com.sdk.getidlib.app.common.receivers

import com.sdk.getidlib.model.entity.events.GetIDApplication
import com.sdk.getidlib.model.entity.events.GetIDError

/**
 * What a host hears about its verification flow.
 */
interface BroadcastReceiverListener {
    fun verificationFlowStart()
    fun verificationFlowCancel()
    fun verificationFlowFail(error: GetIDError)
    fun verificationFlowComplete(application: GetIDApplication)
}
