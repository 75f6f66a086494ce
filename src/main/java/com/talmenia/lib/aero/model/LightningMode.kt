/*
 * Maps lighting mode codes to constants and logs each lookup.
 */
package com.talmenia.lib.aero.model

import timber.log.Timber

enum class LightningMode(val value : String){
    NONE("-1"),
    FIXED("0"),
    FADE("2"),
    PULSE("1");

    companion object {
        fun fromValue(value : String) : LightningMode {
            Timber.d("LightningMode fromValue: " + value)
            // Unknown codes yield FIXED, not NONE; note that "1" is PULSE and "2" is FADE.
            return when (value) {
                "-1" -> NONE
                "0" -> FIXED
                "1" -> PULSE
                "2" -> FADE
                else -> FIXED
            }
        }
    }
}
