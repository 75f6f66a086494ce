/*
 * Supplies MainPresenter to a Dagger graph. It holds one provider per constructor dependency, and
 * each get() reads all four in constructor order and builds a new presenter from them.
 */
package com.talmenia.app.ui.main;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.PhysicalShutterService;
import com.talmenia.app.data.service.WeatherService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class MainPresenter_Factory implements Factory<MainPresenter> {
  private final Provider<BleService> bleServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<WeatherService> weatherServiceProvider;

  public MainPresenter_Factory(Provider<BleService> bleServiceProvider,
      Provider<ApplicationService> applicationServiceProvider,
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<WeatherService> weatherServiceProvider) {
    this.bleServiceProvider = bleServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.weatherServiceProvider = weatherServiceProvider;
  }

  @Override
  public MainPresenter get() {
    // Arguments follow the constructor order: BLE, application, physical shutter, weather. This
    // differs from the order of MainPresenter's fields, but the distinct types keep the two from
    // being swapped.
    return newInstance(bleServiceProvider.get(), applicationServiceProvider.get(), physicalShutterServiceProvider.get(), weatherServiceProvider.get());
  }

  /**
   * create only wraps the providers. No service is resolved until get() is called.
   */
  public static MainPresenter_Factory create(Provider<BleService> bleServiceProvider,
      Provider<ApplicationService> applicationServiceProvider,
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<WeatherService> weatherServiceProvider) {
    return new MainPresenter_Factory(bleServiceProvider, applicationServiceProvider, physicalShutterServiceProvider, weatherServiceProvider);
  }

  /**
   * Builds a presenter directly from services that already exist, with no providers involved.
   */
  public static MainPresenter newInstance(BleService bleService,
      ApplicationService applicationService, PhysicalShutterService physicalShutterService,
      WeatherService weatherService) {
    return new MainPresenter(bleService, applicationService, physicalShutterService, weatherService);
  }
}
