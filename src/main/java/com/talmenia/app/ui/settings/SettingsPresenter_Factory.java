/*
 * Builds SettingsPresenter objects for injection. It holds one provider per constructor argument;
 * get takes a value from each and passes both to newInstance, so every call constructs a new
 * presenter.
 */
package com.talmenia.app.ui.settings;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.BleService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SettingsPresenter_Factory implements Factory<SettingsPresenter> {
  private final Provider<ApplicationService> applicationServiceProvider;

  private final Provider<BleService> bleServiceProvider;

  public SettingsPresenter_Factory(Provider<ApplicationService> applicationServiceProvider,
      Provider<BleService> bleServiceProvider) {
    this.applicationServiceProvider = applicationServiceProvider;
    this.bleServiceProvider = bleServiceProvider;
  }

  @Override
  public SettingsPresenter get() {
    // The providers are asked in constructor order, application service first, on every call.
    return newInstance(applicationServiceProvider.get(), bleServiceProvider.get());
  }

  /**
   * create only stores the two providers; nothing is built until get runs.
   */
  public static SettingsPresenter_Factory create(
      Provider<ApplicationService> applicationServiceProvider,
      Provider<BleService> bleServiceProvider) {
    return new SettingsPresenter_Factory(applicationServiceProvider, bleServiceProvider);
  }

  /**
   * This direct path needs both services ready and bypasses the providers.
   */
  public static SettingsPresenter newInstance(ApplicationService applicationService,
      BleService bleService) {
    return new SettingsPresenter(applicationService, bleService);
  }
}
