/*
 * Gives the splash activity its presenter: injectMembers takes one presenter from the provider and
 * stores it through the static helper, which the component can also call directly.
 */
package com.talmenia.app.ui.splash;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for SplashActivity. It assigns splashPresenter directly, so that field
 * cannot be private.
 */
public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<SplashPresenter> splashPresenterProvider;

  public SplashActivity_MembersInjector(Provider<SplashPresenter> splashPresenterProvider) {
    this.splashPresenterProvider = splashPresenterProvider;
  }

  public static MembersInjector<SplashActivity> create(
      Provider<SplashPresenter> splashPresenterProvider) {
    return new SplashActivity_MembersInjector(splashPresenterProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // Calls get() again on every injection, so whether activities share a presenter depends only
    // on the provider's binding.
    injectSplashPresenter(instance, splashPresenterProvider.get());
  }

  public static void injectSplashPresenter(SplashActivity instance,
      SplashPresenter splashPresenter) {
    instance.splashPresenter = splashPresenter;
  }
}
