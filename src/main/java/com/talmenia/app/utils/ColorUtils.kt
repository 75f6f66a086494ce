/*
 * Picks the nearest colour from a list of "#RRGGBB" strings and turns packed colour ints into hex;
 * getRgb parses channels, distance sums their absolute differences, and closest ranks candidates
 * by it.
 */
package com.talmenia.app.utils

import android.graphics.Color
import java.util.Locale
import kotlin.jvm.JvmStatic

class ColorUtils {
    companion object {
        @JvmStatic
        fun closest(hexColorList: MutableList<String>, hexColor: String): String {
            // An empty list throws at [0]; the sort is stable, so equal distances keep list order.
            return hexColorList.map {
                it to distance(it, hexColor)
            }.sortedWith(Comparator { p0, p1 ->
                when {
                    p0.second > p1.second -> 1
                    p0.second < p1.second -> -1
                    else -> 0
                }
            })[0].first
        }

        @JvmStatic
        fun distance(hexA: String, hexB: String): Int {
            val rgbA = getRgb(hexA)
            val rgbB = getRgb(hexB)
            return Math.abs(rgbA[0] - rgbB[0]) + Math.abs(rgbA[1] - rgbB[1]) + Math.abs(rgbA[2] - rgbB[2])
        }

        @JvmStatic
        fun getRgb(hex: String): IntArray {
            val rgb = IntArray(3)
            // Index 0 is skipped as the '#', so "#FF8000" gives 255, 128, 0.
            rgb[0] = Integer.parseInt(hex.substring(1, 3), 16)
            rgb[1] = Integer.parseInt(hex.substring(3, 5), 16)
            rgb[2] = Integer.parseInt(hex.substring(5, 7), 16)
            return rgb
        }

        @JvmStatic
        fun getHexCode(color: Int): String {
            val colorRedValue = Color.red(color)
            val colorGreenValue = Color.green(color)
            val colorBlueValue = Color.blue(color)
            // The result has no '#', so getRgb cannot read it directly.
            return String.format(Locale.getDefault(), "%02X%02X%02X", colorRedValue, colorGreenValue, colorBlueValue)
        }
    }
}
