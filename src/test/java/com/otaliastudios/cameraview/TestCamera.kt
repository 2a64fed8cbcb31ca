package com.otaliastudios.cameraview

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import com.otaliastudios.cameraview.controls.Facing
import com.otaliastudios.cameraview.controls.PictureFormat
import com.otaliastudios.cameraview.size.Size
import java.io.ByteArrayOutputStream
import java.io.File

/**
 * Plays the camera device's part, which Robolectric has none of: what a CameraView would hand its
 * listeners after a picture or a video.
 */
object TestCamera {

    /** A plain JPEG picture, as a camera would give it. */
    fun jpeg(width: Int = 640, height: Int = 880): ByteArray {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        Canvas(bitmap).drawColor(Color.rgb(40, 90, 160))
        return ByteArrayOutputStream().also { bitmap.compress(Bitmap.CompressFormat.JPEG, 90, it) }.toByteArray()
    }

    fun takePicture(camera: CameraView, data: ByteArray = jpeg(), width: Int = 640, height: Int = 880) {
        val result = PictureResult(PictureResult.Stub().apply {
            isSnapshot = true
            size = Size(width, height)
            facing = Facing.BACK
            format = PictureFormat.JPEG
            this.data = data
        })
        camera.mListeners.forEach { it.onPictureTaken(result) }
    }

    fun takeVideo(camera: CameraView, file: File) {
        val result = VideoResult(VideoResult.Stub().apply { this.file = file })
        camera.mListeners.forEach { it.onVideoTaken(result) }
    }
}
