package com.sdk.getidlib.utils

import android.graphics.Color

/**
 * Theme colours come as CSS hex: #RRGGBB, or #RRGGBBAA with the alpha last. Android wants the alpha
 * first (#AARRGGBB).
 */
object ColorUtils {

    fun getHex(color: String): String {
        val hex = color.trim().removePrefix("#")
        return if (hex.length == 8) "#" + hex.substring(6) + hex.substring(0, 6) else "#$hex"
    }

    fun parse(color: String): Int = Color.parseColor(getHex(color))
}
