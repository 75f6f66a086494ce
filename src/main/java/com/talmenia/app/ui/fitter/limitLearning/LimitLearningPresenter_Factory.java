/*
 * Builds LimitLearningPresenter instances for Dagger. get() resolves the physical shutter service
 * provider first, then the application service provider, and hands both to newInstance, which runs
 * the presenter constructor. Because newInstance always calls new, every get() yields a separate
 * presenter object, even when the providers return shared services.
 */
package com.talmenia.app.ui.fitter.limitLearning;

import com.talmenia.app.data.service.ApplicationService;
import com.talmenia.app.data.service.PhysicalShutterService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LimitLearningPresenter_Factory implements Factory<LimitLearningPresenter> {
  private final Provider<PhysicalShutterService> physicalShutterServiceProvider;

  private final Provider<ApplicationService> applicationServiceProvider;

  public LimitLearningPresenter_Factory(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    this.physicalShutterServiceProvider = physicalShutterServiceProvider;
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public LimitLearningPresenter get() {
    return newInstance(physicalShutterServiceProvider.get(), applicationServiceProvider.get());
  }

  /**
   * Wraps the two providers without resolving them; nothing is fetched until get() is called.
   */
  public static LimitLearningPresenter_Factory create(
      Provider<PhysicalShutterService> physicalShutterServiceProvider,
      Provider<ApplicationService> applicationServiceProvider) {
    return new LimitLearningPresenter_Factory(physicalShutterServiceProvider, applicationServiceProvider);
  }

  /**
   * Lets callers that already hold both services build a presenter without going through
   * providers.
   */
  public static LimitLearningPresenter newInstance(
      PhysicalShutterService physicalShutterService, ApplicationService applicationService) {
    return new LimitLearningPresenter(physicalShutterService, applicationService);
  }
}
