/*
 * Cuts a recorded video down to its final videoSecondsLimit seconds. Construction alone starts the
 * work: init reads the duration in milliseconds and computes where the kept tail begins. It then
 * either reports the untouched file through listener.onNoNeedToTrimVideo or starts an Mp4Composer
 * trim into a new file in the app's files directory. Progress, failure, cancellation and
 * completion return through ResultListener, which posts them to the main thread, so listener must
 * be ready before the constructor is called.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Handler
import android.os.Looper
import com.daasuu.mp4compose.composer.Mp4Composer
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class VideoTrimUtils(
    private val context: Context,
    private val videoSecondsLimit: Int,
    file: File,
    internal val listener: TrimVideoListener
) {

    /**
     * Runs inside the constructor, so the no-trim callback fires before the constructor returns.
     */
    init {
        trimVideoToRequiredDuration(file)
    }

    companion object {
        private const val MILLIS_PER_SECOND = 1000
        private const val TIME_PATTERN = "yyyyMMdd_HHmmss"
    }

    private fun trimVideoToRequiredDuration(file: File) {
        val videoFileUri = Uri.fromFile(file)
        val durationOfVideo = getEndOfVideo(videoFileUri)
        // Example: a 25000 ms video with a 15 second limit gives 25000 - 15000 = 10000, so 10000
        // to 25000 ms is kept. A 12000 ms video gives a negative start and is left as is.
        val startOfTrimVideoPart = durationOfVideo - videoSecondsLimit * MILLIS_PER_SECOND
        checkIsNeedToTrimVideo(startOfTrimVideoPart, durationOfVideo, file)
    }

    private fun getEndOfVideo(fileUri: Uri): Int {
        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, fileUri)
            // The retriever is released in finally, even when reading the metadata fails.
            return retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION).toInt()
        } finally {
            retriever.release()
        }
    }

    private fun checkIsNeedToTrimVideo(startOfTrimVideo: Int, durationOfVideo: Int, file: File) {
        if (isNeedToTrimVideo(startOfTrimVideo)) startTrimVideo(file, startOfTrimVideo, durationOfVideo)
        else listener.onNoNeedToTrimVideo(file)
    }

    /**
     * A start of exactly zero means the video already fits the limit.
     */
    private fun isNeedToTrimVideo(startOfTrimVideo: Int) = startOfTrimVideo > 0

    // Keeps only the last part of the video, up to the allowed length
    private fun startTrimVideo(file: File, startVideo: Int, endVideo: Int) {
        val resultFile = initResultFile(file)
        val listener = getResultListener(resultFile)

        // trim takes the same millisecond values, and the composer reports its outcome through the
        // ResultListener built above.
        Mp4Composer(file.absolutePath, resultFile.absolutePath)
            .trim(startVideo.toLong(), endVideo.toLong())
            .listener(listener)
            .start()
    }

    private fun initResultFile(file: File): File {
        file.parentFile!!.mkdirs()

        val timestamp: String = SimpleDateFormat(TIME_PATTERN, Locale.US).format(Date())
        val path = context.filesDir.path + File.separator + "MP4_$timestamp.mp4"

        return File(path)
    }

    private fun getResultListener(resultFile: File) = ResultListener(this, resultFile)

    /**
     * Posts to the main looper, so listener callbacks run on the UI thread whichever thread the
     * composer reports from.
     */
    internal fun doOnUiThread(action: () -> Unit) {
        Handler(Looper.getMainLooper()).post { action() }
    }
}
