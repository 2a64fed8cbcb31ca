package com.sdk.getidlib.app.utils

import java.io.File

/**
 * Hears how VideoTrimUtils trims a video, on the main thread.
 */
interface TrimVideoListener {
    fun onNoNeedToTrimVideo(file: File)
    fun onProgress(progress: Double)
    fun onCompleted(file: File)
    fun onCanceled()
    fun onFailed(exception: Exception)
}
