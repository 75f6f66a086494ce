/*
 * Supplies ManualControlPresenter instances to Dagger. get() asks the physical shutter service
 * provider and then the application service provider for a value. newInstance passes both, in that
 * constructor order, to a new presenter, so each get() returns a distinct presenter.
 */
package com.talmenia.app.ui.fitter.manualControl;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ManualControlPresenter_Factory implements Factory<ManualControlPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public ManualControlPresenter_Factory(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public ManualControlPresenter get() {
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  /**
   * Only stores the providers; neither is asked for a value until get() runs.
   */
  public static ManualControlPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new ManualControlPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  /**
   * Usable without providers when both services are already available, for example when the
   * presenter is constructed by hand.
   */
  public static ManualControlPresenter newInstance(
      PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
    return new ManualControlPresenter(physicalShutterService, applicationService);
  }
}
