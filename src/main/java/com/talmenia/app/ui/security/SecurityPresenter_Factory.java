/*
 * Builds SecurityPresenter objects for injection. get takes an ApplicationService from the stored
 * provider and passes it to newInstance, so every call constructs a new presenter.
 */
package com.talmenia.app.ui.security;

import com.talmenia.app.data.service.ApplicationService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SecurityPresenter_Factory implements Factory<SecurityPresenter> {
  private final Provider<ApplicationService> applicationServiceProvider;

  public SecurityPresenter_Factory(
      Provider<ApplicationService> applicationServiceProvider) {
    this.applicationServiceProvider = applicationServiceProvider;
  }

  @Override
  public SecurityPresenter get() {
    return newInstance(applicationServiceProvider.get());
  }

  /**
   * create only wraps the provider; no presenter is built until get is called.
   */
  public static SecurityPresenter_Factory create(
      Provider<ApplicationService> applicationServiceProvider) {
    return new SecurityPresenter_Factory(applicationServiceProvider);
  }

  /**
   * This direct path needs a ready ApplicationService and bypasses any provider.
   */
  public static SecurityPresenter newInstance(ApplicationService applicationService) {
    return new SecurityPresenter(applicationService);
  }
}
