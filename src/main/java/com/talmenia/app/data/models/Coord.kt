/*
 * Holds a longitude and latitude pair as plain Double values.
 */
package com.talmenia.app.data.models

data class Coord(
    val lon: Double,
    val lat: Double
)
