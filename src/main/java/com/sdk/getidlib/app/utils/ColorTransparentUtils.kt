/*
 * Turns a hex color string and an opacity percentage into an ARGB color int. The fixed ten-step
 * helpers all delegate to convertIntoColor, which keeps the last six characters, adds an alpha
 * byte from convert as a '#' prefix, and hands the result to Color.parseColor.
 */
package com.sdk.getidlib.app.utils

import android.graphics.Color
import kotlin.math.roundToInt

object ColorTransparentUtils {

    fun transparentColor10(colorCode: String): Int = convertIntoColor(colorCode, 10)

    fun transparentColor20(colorCode: String): Int = convertIntoColor(colorCode, 20)

    fun transparentColor30(colorCode: String): Int = convertIntoColor(colorCode, 30)

    fun transparentColor40(colorCode: String): Int = convertIntoColor(colorCode, 40)

    fun transparentColor50(colorCode: String): Int = convertIntoColor(colorCode, 50)

    fun transparentColor60(colorCode: String): Int = convertIntoColor(colorCode, 60)

    fun transparentColor70(colorCode: String): Int = convertIntoColor(colorCode, 70)

    fun transparentColor80(colorCode: String): Int = convertIntoColor(colorCode, 80)

    fun transparentColor90(colorCode: String): Int = convertIntoColor(colorCode, 90)

    fun transparentColor100(colorCode: String): Int = convertIntoColor(colorCode, 100)

    @Throws(IllegalArgumentException::class)
    fun convertIntoColor(colorHex: String, transCode: Int): Int {
        var color = colorHex
        // An empty string or a percentage above 100 skips the alpha prefix, and the input goes to
        // parseColor unchanged.
        if(color.isNotEmpty() && transCode <= 100) {
            if(color.length > 6) {
                // Keeping the last six characters drops a leading '#' and any existing alpha, e.g.
                // "#80FF0000" becomes "FF0000".
                color = color.takeLast(6)
            }
            color = applyTransparent(color, transCode)
        }

        return Color.parseColor(color)
    }

    private fun applyTransparent(colorStr: String, transCode: Int): String = "#${convert(transCode)}$colorStr"

    // Percentage of opacity as a hex alpha prefix, padded to two digits
    private fun convert(trans: Int): String {
        // Example: 50 gives 255 * 50 / 100 = 127.5, which rounds to 128 and is hex "80"; 10 gives
        // 25.5, which rounds to 26 and is "1a".
        val code = Integer.toHexString(((255 * trans).toFloat() / 100).roundToInt())
        return (if(code.length < 2) "0" else "") + code
    }
}
