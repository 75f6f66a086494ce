/*
 * Builds WeatherService instances for Dagger from two providers, one for the weather cache DAO and
 * one for the weather API service.
 */
package com.talmenia.app.data.service;

import com.talmenia.app.data.dao.weather.WeatherApiService;
import com.talmenia.app.data.local.api.CacheDao;
import com.talmenia.app.data.models.WeatherApp;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WeatherService_Factory implements Factory<WeatherService> {
  private final Provider<CacheDao<WeatherApp>> weatherDaoProvider;

  private final Provider<WeatherApiService> weatherApiServiceProvider;

  public WeatherService_Factory(
      Provider<CacheDao<WeatherApp>> weatherDaoProvider,
      Provider<WeatherApiService> weatherApiServiceProvider) {
    this.weatherDaoProvider = weatherDaoProvider;
    this.weatherApiServiceProvider = weatherApiServiceProvider;
  }

  @Override
  public WeatherService get() {
    // Both providers are queried on every get(), in the order the constructor expects, before the
    // service is constructed.
    return newInstance(weatherDaoProvider.get(), weatherApiServiceProvider.get());
  }

  /**
   * create only stores the providers; nothing is resolved until get() is called.
   */
  public static WeatherService_Factory create(
      Provider<CacheDao<WeatherApp>> weatherDaoProvider,
      Provider<WeatherApiService> weatherApiServiceProvider) {
    return new WeatherService_Factory(weatherDaoProvider, weatherApiServiceProvider);
  }

  public static WeatherService newInstance(
      CacheDao<WeatherApp> weatherDao, WeatherApiService weatherApiService) {
    return new WeatherService(weatherDao, weatherApiService);
  }
}
