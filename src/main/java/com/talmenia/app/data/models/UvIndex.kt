/*
 * Holds one UV reading; WeatherApp.setUvi rounds its value into text.
 */
package com.talmenia.app.data.models

data class UvIndex (
    val lat: Double,
    val lon: Double,
    val date_iso: String,
    val date: Long,
    val value: Double
)
