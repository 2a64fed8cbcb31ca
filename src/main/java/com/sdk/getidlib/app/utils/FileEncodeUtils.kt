/*
 * Prepares document bitmaps for saving. scaleDocumentImage resizes an image so its shorter side
 * matches a fixed size, and getImageFile writes a bitmap as JPEG to the given path and returns
 * that file.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Bitmap
import com.sdk.getidlib.app.common.objects.Const
import java.io.BufferedOutputStream
import java.io.File
import java.io.FileOutputStream
import java.io.OutputStream

class FileEncodeUtils {

    companion object {
        private const val IMAGE_SIZE_THRESHOLD = 2048
    }

    /**
     * Images pass unchanged only when both sides exceed 2048. Otherwise the shorter side becomes
     * 2048 and the longer side keeps the ratio, so 1000 wide by 1500 high becomes 2048 by 3072.
     */
    fun scaleDocumentImage(image: Bitmap): Bitmap =
        if (image.height > IMAGE_SIZE_THRESHOLD && image.width > IMAGE_SIZE_THRESHOLD) image else when {
            image.height >= image.width -> Bitmap.createScaledBitmap(
                image,
                IMAGE_SIZE_THRESHOLD,
                (image.height.toDouble() / image.width * IMAGE_SIZE_THRESHOLD).toInt(),
                false
            )

            else -> Bitmap.createScaledBitmap(
                image,
                (image.width.toDouble() / image.height * IMAGE_SIZE_THRESHOLD).toInt(),
                IMAGE_SIZE_THRESHOLD,
                false
            )
        }

    fun getImageFile(fileTitle: String, image: Bitmap): File {
        val file = File(fileTitle)
        val stream: OutputStream = BufferedOutputStream(FileOutputStream(file))
        // Quality comes from Const.QUALITY_IMAGE_ENCODE. Closing the buffered stream flushes the
        // bytes into the file before it is returned.
        image.compress(Bitmap.CompressFormat.JPEG, Const.QUALITY_IMAGE_ENCODE, stream)
        stream.close()
        return file
    }
}
