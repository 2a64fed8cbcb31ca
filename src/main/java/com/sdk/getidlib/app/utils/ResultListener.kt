/*
 * Relays Mp4Composer trim callbacks to the TrimVideoListener held by VideoTrimUtils, posting each
 * one to the main thread through doOnUiThread. On completion it reports the output file supplied
 * at construction.
 */
package com.sdk.getidlib.app.utils

import com.daasuu.mp4compose.composer.Mp4Composer
import java.io.File

class ResultListener internal constructor(
    private val utils: VideoTrimUtils,
    private val resultFile: File,
) : Mp4Composer.Listener {

    override fun onFailed(exception: Exception) {
        utils.doOnUiThread { utils.listener.onFailed(exception) }
    }

    override fun onProgress(progress: Double) {
        utils.doOnUiThread { utils.listener.onProgress(progress) }
    }

    override fun onCanceled() {
        utils.doOnUiThread { utils.listener.onCanceled() }
    }

    override fun onCompleted() {
        utils.doOnUiThread { utils.listener.onCompleted(resultFile) }
    }
}
