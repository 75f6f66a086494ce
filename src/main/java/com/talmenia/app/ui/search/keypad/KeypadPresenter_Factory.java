/*
 * Builds KeypadPresenter objects for Dagger. It holds one provider for each of the three service
 * dependencies, and get pulls a value from each and passes them to the constructor in order.
 * create only wraps the given providers, while newInstance builds a presenter straight from
 * services that are already at hand.
 */
package com.talmenia.app.ui.search.keypad;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class KeypadPresenter_Factory implements Factory<KeypadPresenter> {
  private final Provider<BleService> bleServiceProvider;

  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public KeypadPresenter_Factory(Provider<BleService> bleServiceProvider,
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.bleServiceProvider = bleServiceProvider;
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public KeypadPresenter get() {
    // Nothing is cached here: each call asks every provider again and builds a new presenter.
    return newInstance(bleServiceProvider.get(), physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  public static KeypadPresenter_Factory create(Provider<BleService> bleServiceProvider,
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new KeypadPresenter_Factory(bleServiceProvider, physicalShutterServiceProvider, applicationServiceProvider);
  }

  public static KeypadPresenter newInstance(BleService bleService,
      PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
    return new KeypadPresenter(bleService, physicalShutterService, applicationService);
  }
}
