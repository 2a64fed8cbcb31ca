/*
 * View, menu item, text and drawable extensions, plus dp-to-pixel conversions. The visibility
 * setters write only when the state differs. The color helpers take hex strings and do nothing on
 * null input, and addTint relies on ColorTransparentUtils to dim unchecked drawables to half
 * opacity.
 */
package com.sdk.getidlib.app.utils

import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.util.TypedValue
import android.view.MenuItem
import android.view.View
import android.widget.TextView
import kotlin.math.roundToInt

/**
 * When hiding, invisibleGone picks GONE, which frees layout space, over INVISIBLE.
 */
fun View.setVisibility(isVisible: Boolean, invisibleGone: Boolean = false) {
    if(isVisible) {
        show()
    } else if (invisibleGone) {
        gone()
    } else {
        hide()
    }
}

fun View.show() {
    if (visibility != View.VISIBLE) visibility = View.VISIBLE
}

fun View.hide() {
    if (visibility != View.INVISIBLE) visibility = View.INVISIBLE
}

fun View.gone() {
    if (visibility != View.GONE) visibility = View.GONE
}

val View.isVisible: Boolean get() = visibility == View.VISIBLE

fun MenuItem.show() {
    isVisible = true
}

fun MenuItem.hide() {
    isVisible = false
}

fun TextView.setTextColor(colorHex: String?) {
    if(!colorHex.isNullOrBlank()) {
        setTextColor(Color.parseColor(colorHex))
    }
}

/**
 * Uses this context's display metrics and keeps fractions. convertDpToPixel uses system metrics
 * instead and rounds.
 */
fun Context.dpSize(size: Float): Float {
    return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, size, resources.displayMetrics)
}


fun Drawable?.addTint(colorHex: String?, isChecked: Boolean) {
    if(this != null && colorHex != null) {
        // Checked drawables tint at full opacity and unchecked ones at 50%, which is alpha "80".
        val trans = if(isChecked) 100 else 50
        setTint(ColorTransparentUtils.convertIntoColor(colorHex, trans))
    }
}

fun convertDpToPixel(dp: Float): Float {
    val density = Resources.getSystem().displayMetrics.densityDpi

    // Example: 10 dp at densityDpi 480 gives 10 * 3 = 30 px, rounded to a whole pixel.
    return (dp * (density / 160f)).roundToInt().toFloat()
}
