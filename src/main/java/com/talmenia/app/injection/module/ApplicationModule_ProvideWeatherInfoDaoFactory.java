/*
 * Builds the weather cache DAO, a CacheDao of WeatherApp, from the module together with Providers
 * of Gson and ILocalStorage. Calling get resolves Gson first and then storage, and passes both to
 * ApplicationModule.provideWeatherInfoDao through the static method of the same name, which throws
 * if the module returns null. Nothing is cached here, so each get creates a new GsonCacheDao over
 * whatever storage the provider returns.
 */
package com.talmenia.app.injection.module;

import com.talmenia.app.data.local.api.CacheDao;
import com.talmenia.app.data.local.api.ILocalStorage;
import com.talmenia.app.data.models.WeatherApp;
import com.google.gson.Gson;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class ApplicationModule_ProvideWeatherInfoDaoFactory
    implements Factory<CacheDao<WeatherApp>> {
  private final ApplicationModule module;

  private final Provider<Gson> gsonProvider;

  private final Provider<ILocalStorage> localStorageProvider;

  public ApplicationModule_ProvideWeatherInfoDaoFactory(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<ILocalStorage> localStorageProvider) {
    this.module = module;
    this.gsonProvider = gsonProvider;
    this.localStorageProvider = localStorageProvider;
  }

  @Override
  public CacheDao<WeatherApp> get() {
    // Both providers are called again on every get, so whether this DAO shares storage with
    // ShutterListDao depends on how the storage provider is scoped.
    return provideWeatherInfoDao(module, gsonProvider.get(), localStorageProvider.get());
  }

  public static ApplicationModule_ProvideWeatherInfoDaoFactory create(
      ApplicationModule module,
      Provider<Gson> gsonProvider,
      Provider<ILocalStorage> localStorageProvider) {
    return new ApplicationModule_ProvideWeatherInfoDaoFactory(
        module, gsonProvider, localStorageProvider);
  }

  public static CacheDao<WeatherApp> provideWeatherInfoDao(
      ApplicationModule instance, Gson gson, ILocalStorage storage) {
    return Preconditions.checkNotNullFromProvides(instance.provideWeatherInfoDao(gson, storage));
  }
}
