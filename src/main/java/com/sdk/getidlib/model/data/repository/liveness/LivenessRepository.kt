/*
 * Declares the liveness session: server list, listeners, connect and release, task requests,
 * sending camera frames, and reading the signatures and file ids the server reports.
 */
package com.sdk.getidlib.model.data.repository.liveness

import com.sdk.getidlib.model.app.liveness.LivenessConfig
import com.sdk.getidlib.presentation.features.liveness.DetectListener
import com.sdk.getidlib.presentation.features.liveness.EventsListener

internal interface LivenessRepository {

    fun configLivenessState(config: LivenessConfig)
    /**
     * In the implementation this connects at once, so the servers must be set first.
     */
    fun init(listener: EventsListener)
    fun dispose()
    fun setLivenessServers(servers: List<String>?)
    fun getLivenessServers(): String
    fun startDetecting()
    fun giveTask()
    fun getLivenessFullFaceSignature():  String?
    fun getLivenessVideoSignature(): String?
    fun getFullFaceId(): String?
    fun getLivenessVideoId(): String?
    fun setupDetectListener(listener: DetectListener)
    fun sendFrame(data: ByteArray)
}
