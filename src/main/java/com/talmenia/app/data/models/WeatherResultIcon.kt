/*
 * Maps condition icon codes to WeatherStatus values. The day and night variants of each code map
 * to the same status, so time of day is lost. Any code not in the table yields SUN, so callers
 * always get a status.
 */
package com.talmenia.app.data.models

class WeatherResultIcon {
    companion object {
        /**
         * Built once, when the companion is first used, and never written afterwards.
         */
        private val ICON_TO_STATUS = HashMap<String, WeatherStatus>().apply {
            put("01d", WeatherStatus.SUN)
            put("01n", WeatherStatus.SUN)
            put("02d", WeatherStatus.PARTIAL_SUN)
            put("02n", WeatherStatus.PARTIAL_SUN)
            put("03d", WeatherStatus.CLOUD)
            put("03n", WeatherStatus.CLOUD)
            put("04d", WeatherStatus.BLACK_CLOUD)
            put("04n", WeatherStatus.BLACK_CLOUD)
            put("09d", WeatherStatus.SHOWER_RAIN)
            put("09n", WeatherStatus.SHOWER_RAIN)
            put("10d", WeatherStatus.RAIN)
            put("10n", WeatherStatus.RAIN)
            put("11d", WeatherStatus.THUNDERSTORM)
            put("11n", WeatherStatus.THUNDERSTORM)
            put("13d", WeatherStatus.SNOW)
            put("13n", WeatherStatus.SNOW)
            put("50d", WeatherStatus.MIST)
            put("50n", WeatherStatus.MIST)
        }
        
        fun getIcon(icon: String): WeatherStatus {
            // For example, "10n" gives RAIN, while an unlisted code such as "99x" gives SUN.
            return ICON_TO_STATUS[icon] ?: WeatherStatus.SUN
        }
    }
}
