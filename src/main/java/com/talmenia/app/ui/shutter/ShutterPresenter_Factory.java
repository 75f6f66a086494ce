/*
 * Builds ShutterPresenter instances for Dagger. Each get() call takes a PhysicalShutterService and
 * an ApplicationService from their providers and passes them through newInstance to the
 * constructor, so every call makes a new presenter. create wraps two providers in a factory, and
 * newInstance builds a presenter from instances the caller already holds.
 */
package com.talmenia.app.ui.shutter;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ShutterPresenter_Factory implements Factory<ShutterPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public ShutterPresenter_Factory(Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public ShutterPresenter get() {
    // Both providers are read again on every call, in constructor-argument order.
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  public static ShutterPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new ShutterPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  public static ShutterPresenter newInstance(PhysicalShutterService physicalShutterService,
      ApplicationService applicationService) {
    return new ShutterPresenter(physicalShutterService, applicationService);
  }
}
