/*
 * Immutable data class holding a wind reading's speed, deg and gust values.
 */
package com.talmenia.app.data.models

data class Wind (
    val speed: Double,
    val deg: Int,
    val gust: Double
)
