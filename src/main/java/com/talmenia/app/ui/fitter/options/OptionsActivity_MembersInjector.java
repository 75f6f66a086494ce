/*
 * Gives OptionsActivity its presenter through Dagger members injection: injectMembers takes a
 * presenter from the stored provider and assigns it to the activity's optionsPresenter field,
 * which stays unset until this runs.
 */
package com.talmenia.app.ui.fitter.options;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class OptionsActivity_MembersInjector implements MembersInjector<OptionsActivity> {
  private final Provider<OptionsPresenter> optionsPresenterProvider;

  public OptionsActivity_MembersInjector(Provider<OptionsPresenter> optionsPresenterProvider) {
    this.optionsPresenterProvider = optionsPresenterProvider;
  }

  public static MembersInjector<OptionsActivity> create(
      Provider<OptionsPresenter> optionsPresenterProvider) {
    return new OptionsActivity_MembersInjector(optionsPresenterProvider);
  }

  @Override
  public void injectMembers(OptionsActivity instance) {
    injectOptionsPresenter(instance, optionsPresenterProvider.get());
  }

  /**
   * Static, so the assignment can be done with a presenter obtained without this injector.
   */
  public static void injectOptionsPresenter(OptionsActivity instance,
      OptionsPresenter optionsPresenter) {
    instance.optionsPresenter = optionsPresenter;
  }
}
