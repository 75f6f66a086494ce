/*
 * Mirrors a full current-weather response and reduces it to the text display model WeatherApp.
 */
package com.talmenia.app.data.models

import kotlin.math.roundToInt

data class WeatherData(
    val coord: Coord,
    val weather: List<Weather>,
    val base: String,
    val main: Main,
    val visibility: Int,
    val wind: Wind,
    val dt: Long,
    val timezone: Int,
    val id: Int,
    val name: String,
    val cod: Int
) {
    fun toWeatherApp(): WeatherApp {
        // roundToInt throws for NaN, so a NaN temperature falls back to "--".
        val temp = try {
            main.temp.roundToInt().toString()
        } catch (e: Exception) { "--" }
        
        val wind = try {
            this.wind.speed.roundToInt().toString()
        } catch (e: Exception) { "--" }
        
        // The response has no UV field, so this starts at "0" until setUvi replaces it.
        val uvi = "0";
        
        // An empty weather list throws on index 0, so the icon falls back to "01d", which maps to
        // SUN.
        val icon = try {
            weather[0].icon
        } catch (e: Exception) { "01d" }
        
        // lastUpdate is left at its default, the current time.
        return WeatherApp(temp, wind, uvi, icon)
    }
}
