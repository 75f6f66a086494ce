/*
 * Dagger factory that builds OnboardingPresenter. create only wraps the ApplicationService
 * provider. get asks that provider for a service on each call and passes it to newInstance, which
 * calls the injectable constructor. Every call to get therefore yields a new presenter.
 */
package com.talmenia.app.ui.onboarding;

import com.talmenia.app.data.service.ApplicationService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class OnboardingPresenter_Factory implements Factory<OnboardingPresenter> {
  private final Provider<ApplicationService> applicationServiceProvider;

  public OnboardingPresenter_Factory(Provider<ApplicationService> applicationServiceProvider) {
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public OnboardingPresenter get() {
    return newInstance(applicationServiceProvider.get());
  }

  public static OnboardingPresenter_Factory create(
      Provider<ApplicationService> applicationServiceProvider) {
    return new OnboardingPresenter_Factory(applicationServiceProvider);
  }

  public static OnboardingPresenter newInstance(ApplicationService applicationService) {
    return new OnboardingPresenter(applicationService);
  }
}
