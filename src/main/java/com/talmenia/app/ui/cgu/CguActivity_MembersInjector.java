/*
 * Sets the presenter field on CguActivity from a provider. injectMembers asks the provider for a
 * presenter on each call and hands it to the static injectCguPresenter, which writes the field
 * directly. Because the field is written directly, it must stay visible within this package.
 */
package com.talmenia.app.ui.cgu;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class CguActivity_MembersInjector implements MembersInjector<CguActivity> {
  private final Provider<CguPresenter> cguPresenterProvider;

  public CguActivity_MembersInjector(Provider<CguPresenter> cguPresenterProvider) {
    this.cguPresenterProvider = cguPresenterProvider;
  }

  public static MembersInjector<CguActivity> create(Provider<CguPresenter> cguPresenterProvider) {
    return new CguActivity_MembersInjector(cguPresenterProvider);
  }

  @Override
  public void injectMembers(CguActivity instance) {
    injectCguPresenter(instance, cguPresenterProvider.get());
  }

  public static void injectCguPresenter(CguActivity instance, CguPresenter cguPresenter) {
    instance.cguPresenter = cguPresenter;
  }
}
