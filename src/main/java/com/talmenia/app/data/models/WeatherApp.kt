/*
 * Holds weather values ready for display as text, where "--" means no value is known yet.
 */
package com.talmenia.app.data.models

import kotlin.math.roundToInt

data class WeatherApp(
    val temp: String = "--",
    val wind: String = "--",
    var uvi: String = "--",
    val icon: String = "01d",
    var lastUpdate: Long = System.currentTimeMillis()
) {
    
    fun getStatus(): WeatherStatus {
        return WeatherResultIcon.getIcon(icon)
    }
    
    fun isOutdated(): Boolean {
        // Counts as outdated only after more than 3,600,000 ms; exactly one hour still counts as
        // current.
        return System.currentTimeMillis() - lastUpdate > 3600000L // 1 hour
    }

    fun setUvi(uvi: UvIndex) {
        // Rounds to the nearest integer with ties going up, so 5.5 becomes "6" and 5.4 becomes
        // "5".
        this.uvi = uvi.value.roundToInt().toString()
    }
    
    fun hasWeather(): Boolean {
        // Relies on temp keeping its "--" default until real data fills it.
        return temp != "--"
    }
}
