package com.talmenia.lib.aero.model

import android.graphics.Color
import com.talmenia.lib.aero.paddedString
import timber.log.Timber

/**
 * A color modifiable containing 4 channel: red, green, blue and white.
 * All four channels are mutables.
 *
 * @property red the color of the red channel
 * @property green the color of the green channel
 * @property blue the color of the blue channel
 * @property white the color of the white channel
 */
data class AmbianceColor(
    var red: Int,
    var green: Int,
    var blue: Int,
    var white: Int
) {
    /**
     * Get the color as an Int, usable for an ImageView background tint, etc
     * @return the color as an Int
     * */
    fun getColorInt() :Int {
        // Alpha is always 255 and the white channel is ignored, so AmbianceColor(0,0,0,255) shows
        // as opaque black.
        return Color.argb(255,red, green, blue)
    }

    /**
     * payload corresponding to a color in the card csv protocol
     * return the payload string corresponding to a color in the card csv protocol
     * */
    fun toPayload(): String {
        //Colors are given in csv protocol with the format : RGBW (3 char * 4)
        return red.paddedString(3) + green.paddedString(3) + blue.paddedString(3) + white.paddedString(3)
    }


    override fun toString(): String {
        return "AmbianceColor(red=$red, green=$green, blue=$blue, white=$white)"
    }

    companion object {

        /**
        * Convert a hex color to an ambiance color.
        * 2 ch by component (FF00D1 for example)
        * Black is turned into full white.
        * @param hexColor The hex color
        *
        * @return Return the ambiance color
        */
        fun fromHexColor(hexColor: String): AmbianceColor {
            // Hex color is like this : #FFFFFF -> need to get substring
            val red = hexColor.substring(1, 3).toInt(16)
            // Parsing expects a leading '#' and at least seven characters: "#FF00D1" gives 255, 0,
            // 209. A shorter string throws an index exception, and non-hex digits throw
            // NumberFormatException.
            val green = hexColor.substring(3, 5).toInt(16)
            val blue = hexColor.substring(5, 7).toInt(16)
            val white = 0

            // Only pure black maps to all four channels at 255, including white. Any other input
            // keeps white at 0.
            return if(red == 0 && green == 0 && blue == 0) {
                Timber.d("Changement couleur Noir vers Blanc")
                AmbianceColor(255,255,255,255)
            } else AmbianceColor(red, green, blue, white)
        }
    }


}
