/*
 * Builds WeatherApiService from the module, a Provider of OkHttpClient and a Provider of Gson.
 * Calling get resolves the client and Gson in that order and passes them to
 * ApplicationModule.provideWeatherApiService through the matching static method, which throws if
 * the module returns null. Each get creates a new service.
 */
package com.talmenia.app.injection.module;

import com.talmenia.app.data.dao.weather.WeatherApiService;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvideWeatherApiServiceFactory
    implements Factory<WeatherApiService> {
  private final ApplicationModule module;

  private final Provider<OkHttpClient> okHttpClientProvider;

  private final Provider<Gson> gsonProvider;

  public ApplicationModule_ProvideWeatherApiServiceFactory(
      ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    this.module = module;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
  }

  @Override
  public WeatherApiService get() {
    return provideWeatherApiService(module, okHttpClientProvider.get(), gsonProvider.get());
  }

  public static ApplicationModule_ProvideWeatherApiServiceFactory create(
      ApplicationModule module,
      Provider<OkHttpClient> okHttpClientProvider,
      Provider<Gson> gsonProvider) {
    return new ApplicationModule_ProvideWeatherApiServiceFactory(
        module, okHttpClientProvider, gsonProvider);
  }

  public static WeatherApiService provideWeatherApiService(
      ApplicationModule instance, OkHttpClient okHttpClient, Gson gson) {
    return Preconditions.checkNotNullFromProvides(
        instance.provideWeatherApiService(okHttpClient, gson));
  }
}
