/*
 * Supplies SelfTestPresenter instances to Dagger. get() pulls the physical shutter service and
 * then the application service from their providers and passes them to newInstance. newInstance
 * always constructs a new presenter, so repeated get() calls never share a presenter.
 */
package com.talmenia.app.ui.fitter.selfTest;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SelfTestPresenter_Factory implements Factory<SelfTestPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public SelfTestPresenter_Factory(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public SelfTestPresenter get() {
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  /**
   * Stores the providers without calling them; resolution happens in get().
   */
  public static SelfTestPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new SelfTestPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  /**
   * Static, so both services can be passed in directly, bypassing the providers entirely.
   */
  public static SelfTestPresenter newInstance(PhysicalShutterService physicalShutterService,
      ApplicationService applicationService) {
    return new SelfTestPresenter(physicalShutterService, applicationService);
  }
}
