/*
 * Obtains the weather OkHttpClient from ApplicationModule.provideWeatherHttpClient, either through
 * get on an instance made by create or through the static method. Because nothing is cached here,
 * each get builds a new client with its own interceptors and timeouts; a null return throws.
 */
package com.talmenia.app.injection.module;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import okhttp3.OkHttpClient;

public final class ApplicationModule_ProvideWeatherHttpClientFactory
    implements Factory<OkHttpClient> {
  private final ApplicationModule module;

  public ApplicationModule_ProvideWeatherHttpClientFactory(ApplicationModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideWeatherHttpClient(module);
  }

  public static ApplicationModule_ProvideWeatherHttpClientFactory create(ApplicationModule module) {
    return new ApplicationModule_ProvideWeatherHttpClientFactory(module);
  }

  public static OkHttpClient provideWeatherHttpClient(ApplicationModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideWeatherHttpClient());
  }
}
