/*
 * Supplies OptionsPresenter instances to Dagger. get() resolves the physical shutter service
 * provider, then the application service provider, and newInstance feeds both to the presenter
 * constructor. Every get() therefore produces a new presenter, while the services themselves are
 * whatever those providers return.
 */
package com.talmenia.app.ui.fitter.options;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OptionsPresenter_Factory implements Factory<OptionsPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public OptionsPresenter_Factory(Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public OptionsPresenter get() {
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  /**
   * Holds the providers unresolved; they are read only inside get().
   */
  public static OptionsPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new OptionsPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  /**
   * Argument order matches the presenter constructor: shutter service first, application service
   * second.
   */
  public static OptionsPresenter newInstance(PhysicalShutterService physicalShutterService,
      ApplicationService applicationService) {
    return new OptionsPresenter(physicalShutterService, applicationService);
  }
}
