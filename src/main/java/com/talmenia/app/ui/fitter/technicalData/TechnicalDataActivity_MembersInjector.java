/*
 * Gives TechnicalDataActivity its presenter through Dagger members injection: injectMembers asks
 * the stored provider for a presenter on every call and assigns it to the activity's
 * technicalDataPresenter field. The activity must not use that field before injection has run.
 */
package com.talmenia.app.ui.fitter.technicalData;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TechnicalDataActivity_MembersInjector implements MembersInjector<TechnicalDataActivity> {
  private final Provider<TechnicalDataPresenter> technicalDataPresenterProvider;

  public TechnicalDataActivity_MembersInjector(
      Provider<TechnicalDataPresenter> technicalDataPresenterProvider) {
    this.technicalDataPresenterProvider = technicalDataPresenterProvider;
  }

  public static MembersInjector<TechnicalDataActivity> create(
      Provider<TechnicalDataPresenter> technicalDataPresenterProvider) {
    return new TechnicalDataActivity_MembersInjector(technicalDataPresenterProvider);
  }

  @Override
  public void injectMembers(TechnicalDataActivity instance) {
    injectTechnicalDataPresenter(instance, technicalDataPresenterProvider.get());
  }

  /**
   * Static, so a presenter from any source can be assigned.
   */
  public static void injectTechnicalDataPresenter(TechnicalDataActivity instance,
      TechnicalDataPresenter technicalDataPresenter) {
    instance.technicalDataPresenter = technicalDataPresenter;
  }
}
