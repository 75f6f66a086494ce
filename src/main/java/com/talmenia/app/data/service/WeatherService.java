package com.talmenia.app.data.service;

import com.talmenia.app.data.dao.weather.WeatherApiService;
import com.talmenia.app.data.local.api.CacheDao;
import com.talmenia.app.data.models.WeatherApp;
import com.talmenia.app.data.models.WeatherData;
import com.talmenia.lib.aero.model.LatLng;

import io.reactivex.Single;

import javax.inject.Inject;
import javax.inject.Singleton;

import timber.log.Timber;

@Singleton
public class WeatherService {

    //region ATTRIBUTES
    /**
     * The local weather cache
     */
    private final CacheDao<WeatherApp> weatherDao;

    /*
     * The weather api
     */
    private final WeatherApiService weatherApiService;
    //endregion

    @Inject
    public WeatherService(CacheDao<WeatherApp> weatherDao, WeatherApiService weatherApiService) {
        this.weatherDao = weatherDao;
        this.weatherApiService = weatherApiService;
    }

    //region PUBLIC METHODS
    /**
     * Refresh the wheater info from cache or API
     *
     * @param currentLocation The current coordination
     * @param forceRefresh    Indicate whether to force refresh data from API
     * @return The weather for the current location
     */
    public Single<WeatherApp> refreshWeatherInfos(LatLng currentLocation, Boolean forceRefresh) {
        // With no location, no API call is made. An empty WeatherApp is written to the cache and
        // returned.
        if (currentLocation == null) {
            WeatherApp weatherApp = new WeatherApp();
            return weatherDao.save(weatherApp).toSingleDefault(weatherApp);
        } else {
            // getCurrentWeather already saves on its refresh path, so refreshed data is written
            // twice. Cached data is written once.
            return getCurrentWeather(currentLocation, forceRefresh)
                    .flatMap(weather -> weatherDao.save(weather).toSingleDefault(weather));
        }
    }
    //endregion

    //region PRIVATES METHODS
    /**
     * retrieve last weather data stored local, if up to date use it
     *
     * @return The current weather information for the given location
     */
    private Single<WeatherApp> getCurrentWeather(LatLng currentLocation, Boolean forceRefresh) {
        // A cache read error falls back to an empty WeatherApp stamped 0, so isOutdated sends it
        // to the API. forceRefresh is unboxed below, so it must not be null.
        return weatherDao.get()
                //if error or not present in DAO, return a new Weather Object
                .onErrorResumeNext(e -> Single.just(new WeatherApp("--", "--", "--", "01d", 0L)))
                .flatMap(weatherApp -> {
                    //if weather outdated, retrieve current weather from API (from weatherAPI)
                    if (!weatherApp.isOutdated() && !forceRefresh) {
                        Timber.d("Weather data is up to date, returning cached data");
                        return Single.just(weatherApp);
                    } else {
                        Timber.d("Weather data is outdated, refreshing");
                        return weatherApiService.getWeatherForLocation(currentLocation.getLat(), currentLocation.getLon())
                                .map(WeatherData::toWeatherApp)
                                .flatMap(weather -> {
                                    weather.setLastUpdate(System.currentTimeMillis());

                                    // UVI is fetched only after the weather call succeeds, and the
                                    // two requests run one after the other.
                                    return weatherApiService.getUviForLocation(currentLocation.getLat(), currentLocation.getLon()).map(uvi -> {
                                        weather.setUvi(uvi);
                                        return weather;
                                    });
                                })
                                .flatMap(weather -> {
                                    // This stamp replaces the one set before the UVI call.
                                    weather.setLastUpdate(System.currentTimeMillis());
                                    return weatherDao.save(weather)
                                            .toSingleDefault(weather);
                                })
                                // A failed request keeps the cached weather and its stamp, so
                                // outdated weather is asked for again on the next call.
                                .onErrorResumeNext(e -> Single.just(weatherApp));
                    }
                });
    }
    //endregion

}
