/*
 * Holds one report's numeric readings; only temp is read, and WeatherData.toWeatherApp rounds it.
 */
package com.talmenia.app.data.models

data class Main(
    val temp: Double,
    val feels_like: Double,
    val temp_min: Double,
    val temp_max: Double,
    val pressure: Int,
    val humidity: Int,
    val sea_level: Int,
    val grnd_level: Int
)
