/*
 * Bitmap extensions that each return a new bitmap: scaled to a fixed 400 px width with the aspect
 * ratio kept, mirrored horizontally, or rotated.
 */
package com.sdk.getidlib.helpers

import android.graphics.Bitmap
import android.graphics.Matrix

class BitmapUtil {
    companion object {
        fun Bitmap.scale(): Bitmap {
            val newWidth = 400
            val scalingFactor: Double = this.height.toDouble() / this.width
            // For example, 1000x750 gives a factor of 0.75 and a height of 300; toInt truncates
            // any fraction.
            val newHeight = (scalingFactor * newWidth).toInt()
            return Bitmap.createScaledBitmap(this, newWidth, newHeight, false)
        }

        fun Bitmap.mirrorImage(): Bitmap {
            val matrix = Matrix()
            // The -1 x-scale flips left to right, and createBitmap shifts the result back into
            // positive coordinates.
            matrix.preScale(-1f, 1f)
            return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
        }

        fun Bitmap.rotate(degrees: Float): Bitmap {
            val matrix = Matrix()
            matrix.postRotate(degrees)
            return Bitmap.createBitmap(this, 0, 0, this.width, this.height, matrix, true)
        }
    }
}
