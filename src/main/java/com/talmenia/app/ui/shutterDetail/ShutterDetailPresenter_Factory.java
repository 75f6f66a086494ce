/*
 * Supplies ShutterDetailPresenter instances. It holds one provider for each constructor
 * dependency, and each get() pulls the three services from them and builds a new presenter through
 * newInstance. create wraps the providers, and newInstance can also be called directly with ready
 * services.
 */
package com.talmenia.app.ui.shutterDetail;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.WeatherService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava"
})
public final class ShutterDetailPresenter_Factory implements Factory<ShutterDetailPresenter> {
  private final Provider<ApplicationService> applicationServiceProvider;

  private final Provider<BleService> bleServiceProvider;

  private final Provider<WeatherService> weatherServiceProvider;

  public ShutterDetailPresenter_Factory(Provider<ApplicationService> applicationServiceProvider,
      Provider<BleService> bleServiceProvider,
      Provider<WeatherService> weatherServiceProvider) {
    this.applicationServiceProvider = applicationServiceProvider;
    this.bleServiceProvider = bleServiceProvider;
    this.weatherServiceProvider = weatherServiceProvider;
  }

  @Override
  public ShutterDetailPresenter get() {
    // The providers are read on every call, so the presenters built share whatever service
    // instances those providers return.
    return newInstance(applicationServiceProvider.get(), bleServiceProvider.get(), weatherServiceProvider.get());
  }

  public static ShutterDetailPresenter_Factory create(
      Provider<ApplicationService> applicationServiceProvider,
      Provider<BleService> bleServiceProvider,
      Provider<WeatherService> weatherServiceProvider) {
    return new ShutterDetailPresenter_Factory(applicationServiceProvider, bleServiceProvider, weatherServiceProvider);
  }

  // Calls the injected constructor with the services in the order it declares them.
  public static ShutterDetailPresenter newInstance(ApplicationService applicationService,
      BleService bleService, WeatherService weatherService) {
    return new ShutterDetailPresenter(applicationService, bleService, weatherService);
  }
}
