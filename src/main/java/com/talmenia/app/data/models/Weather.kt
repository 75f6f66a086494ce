/*
 * Describes one condition; status maps its icon code through WeatherResultIcon, defaulting to SUN.
 */
package com.talmenia.app.data.models

data class Weather(
    val id: Int,
    val main: String,
    val description: String,
    val icon: String
) {
    val status: WeatherStatus
        get() = WeatherResultIcon.getIcon(icon)
}
