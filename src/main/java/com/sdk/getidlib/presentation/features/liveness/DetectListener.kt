/*
 * Callbacks through which liveness detection reports overall success or failure, the start and
 * completion of each task, warnings, and when camera frames should stop being sent.
 */
package com.sdk.getidlib.presentation.features.liveness

import com.sdk.getidlib.model.entity.liveness.LivenessResponse

interface DetectListener {
    fun success()
    fun taskComplete()
    fun stopSendingFrames()
    fun startTask(task: String?)
    fun failure(error: String)
    fun warning(warning: LivenessResponse.LivenessWarning)
}
