/*
 * Builds LampPresenter objects for a Dagger graph. It holds the two service providers, and each
 * get() call reads both providers and passes their values to the presenter constructor.
 */
package com.talmenia.app.ui.lamp;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LampPresenter_Factory implements Factory<LampPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public LampPresenter_Factory(Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public LampPresenter get() {
    // Providers are read in constructor order, shutter service first. Whether a call gets a new
    // service or a shared one depends on each provider, not on this class.
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  public static LampPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new LampPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  /**
   * Builds the presenter from services that already exist, without going through providers.
   */
  public static LampPresenter newInstance(PhysicalShutterService physicalShutterService,
      ApplicationService applicationService) {
    return new LampPresenter(physicalShutterService, applicationService);
  }
}
