/*
 * Supplies TechnicalDataPresenter instances to Dagger. get() first resolves the physical shutter
 * service provider and then the application service provider. newInstance passes the two services
 * to the presenter constructor in that order, giving a new presenter on each get().
 */
package com.talmenia.app.ui.fitter.technicalData;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TechnicalDataPresenter_Factory implements Factory<TechnicalDataPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public TechnicalDataPresenter_Factory(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public TechnicalDataPresenter get() {
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  /**
   * Captures the providers without resolving them, so building the factory triggers no service
   * lookups.
   */
  public static TechnicalDataPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new TechnicalDataPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  /**
   * Lets a presenter be built from services already in hand, with no providers involved.
   */
  public static TechnicalDataPresenter newInstance(
      PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
    return new TechnicalDataPresenter(physicalShutterService, applicationService);
  }
}
