/*
 * Lists the display conditions, each tied to a drawable resource. Several share one image: SNOW
 * and MIST reuse the cloud drawable, and PARTIAL_SUN reuses the sun.
 */
package com.talmenia.app.data.models

import com.talmenia.app.R

enum class WeatherStatus(val iconRes: Int) {
    SUN(R.drawable.weather_sun),
    PARTIAL_SUN(R.drawable.weather_sun),
    CLOUD(R.drawable.weather_cloud),
    BLACK_CLOUD(R.drawable.weather_cloud),
    RAIN(R.drawable.weather_rain),
    SHOWER_RAIN(R.drawable.weather_rain),
    THUNDERSTORM(R.drawable.weather_storm),
    SNOW(R.drawable.weather_cloud),
    MIST(R.drawable.weather_cloud)
}
