package com.sdk.getidlib.ui.view.blink

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View

/**
 * The shutter flash over the camera: invisible and untouchable until blink() flashes it white.
 */
class BlinkView(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {

    init {
        setBackgroundColor(Color.WHITE)
        alpha = 0f
        isClickable = false
    }

    fun blink() {
        animate().cancel()
        alpha = 1f
        animate().alpha(0f).setDuration(200).start()
    }
}
