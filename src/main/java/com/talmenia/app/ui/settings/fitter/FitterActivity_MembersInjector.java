/*
 * Fills the presenter field of a FitterActivity. injectMembers asks the stored provider for a
 * FitterPresenter on each call and writes it through the static helper, which assigns the
 * activity's package-visible field.
 */
package com.talmenia.app.ui.settings.fitter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FitterActivity_MembersInjector
    implements MembersInjector<FitterActivity> {
  private final Provider<FitterPresenter> fitterPresenterProvider;

  public FitterActivity_MembersInjector(
      Provider<FitterPresenter> fitterPresenterProvider) {
    this.fitterPresenterProvider = fitterPresenterProvider;
  }

  public static MembersInjector<FitterActivity> create(
      Provider<FitterPresenter> fitterPresenterProvider) {
    return new FitterActivity_MembersInjector(fitterPresenterProvider);
  }

  @Override
  public void injectMembers(FitterActivity instance) {
    // The provider is asked once per injection; sharing depends on the provider behind it.
    injectFitterPresenter(instance, fitterPresenterProvider.get());
  }

  /**
   * The static form assigns a presenter the caller already holds, without a provider.
   */
  public static void injectFitterPresenter(FitterActivity instance,
      FitterPresenter fitterPresenter) {
    instance.fitterPresenter = fitterPresenter;
  }
}
