/*
 * A weather card that shows air temperature, wind speed and UV index, or a tappable placeholder
 * when no weather location is known. It starts in the placeholder state, and setWeather fills in
 * the readings and switches to them. setNoWeatherLocationAction sets what the placeholder does
 * when clicked.
 */
package com.talmenia.app.components

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.talmenia.app.R
import com.talmenia.app.data.models.WeatherApp
import com.talmenia.app.data.models.WeatherStatus

class WeatherItem(context: Context, attrs: AttributeSet) : ConstraintLayout(context, attrs) {

    private val view = LayoutInflater.from(context).inflate(R.layout.weather_component, this, false)
    /**
     * Nullable because findViewById yields null for an ID missing from the layout; every update
     * uses safe calls, so such a view is simply skipped.
     */
    private var airTemperature: View? = null
    private var windSpeed: View? = null
    private var uvIndex: View? = null
    private var noWeatherLocation: View? = null
    private var iconAirTemperature: ImageView? = null
    private var valueAirTemperature: TextView? = null
    private var valueWindSpeed: TextView? = null
    private var valueUvIndex: TextView? = null

    init {
        this.addView(view)

        airTemperature = view.findViewById(R.id.airTemperature)
        windSpeed = view.findViewById(R.id.windSpeed)
        uvIndex = view.findViewById(R.id.uvIndex)
        noWeatherLocation = view.findViewById(R.id.noWeatherLocation)
        iconAirTemperature = view.findViewById(R.id.iconAirTemperature)
        valueAirTemperature = view.findViewById(R.id.valueAirTemperature)
        valueWindSpeed = view.findViewById(R.id.valueWindSpeed)
        valueUvIndex = view.findViewById(R.id.valueUvIndex)
        // The default argument is false, so a new card shows the placeholder until setWeather or
        // setUiState(true) runs.
        setUiState()
    }

    /**
     * The three readings and the placeholder are always put into opposite visibility states.
     */
    fun setUiState(hasWeatherLocation: Boolean = false){
        if(!hasWeatherLocation){
            airTemperature?.visibility = View.GONE
            windSpeed?.visibility = View.GONE
            uvIndex?.visibility = View.GONE
            noWeatherLocation?.visibility = View.VISIBLE
        } else {
            airTemperature?.visibility = View.VISIBLE
            windSpeed?.visibility = View.VISIBLE
            uvIndex?.visibility = View.VISIBLE
            noWeatherLocation?.visibility = View.GONE
        }
    }

    fun setWeather(weather: WeatherApp) {
        // Without weather data each value becomes the -- text and the icon falls back to the SUN
        // status icon. Otherwise the values go through the temperature, wind and uv format
        // strings, and the icon comes from getStatus.
        if (!weather.hasWeather()) {
            valueAirTemperature?.text = view.resources.getString(R.string.temperature, "--")
            valueWindSpeed?.text = view.resources.getString(R.string.wind, "--")
            valueUvIndex?.text = "--"
            iconAirTemperature?.setImageResource(WeatherStatus.SUN.iconRes)
        } else {
            valueAirTemperature?.text = view.resources.getString(R.string.temperature, weather.temp)
            valueWindSpeed?.text = view.resources.getString(R.string.wind, weather.wind)
            valueUvIndex?.text = view.resources.getString(R.string.uv, weather.uvi)
            iconAirTemperature?.setImageResource(weather.getStatus().iconRes)
        }
        // Runs in both branches, so the readings replace the placeholder even when they show only
        // dashes.
        setUiState(true)
    }

    fun setNoWeatherLocationAction(action: () -> Unit){
        noWeatherLocation?.setOnClickListener {
            action()
        }
    }
}
