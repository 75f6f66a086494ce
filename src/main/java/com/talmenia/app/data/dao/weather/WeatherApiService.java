package com.talmenia.app.data.dao.weather;

import com.talmenia.app.data.models.UvIndex;
import com.talmenia.app.data.models.WeatherData;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * OpenWeatherMap endpoints, relative to the base URL. The API key is added by ApiKeyInterceptor.
 */
public interface WeatherApiService {

    /**
     * Current weather, in metric units (°C, m/s).
     */
    @GET("weather?units=metric")
    Single<WeatherData> getWeatherForLocation(@Query("lat") double lat, @Query("lon") double lon);

    @GET("uvi")
    Single<UvIndex> getUviForLocation(@Query("lat") double lat, @Query("lon") double lon);
}
