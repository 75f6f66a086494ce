/*
 * Gives ManualControlActivity its presenter through Dagger members injection: injectMembers takes
 * a presenter from the stored provider each time it runs and assigns it to the activity's
 * manualControlPresenter field. Calling it again on the same activity overwrites the earlier
 * reference.
 */
package com.talmenia.app.ui.fitter.manualControl;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ManualControlActivity_MembersInjector implements MembersInjector<ManualControlActivity> {
  private final Provider<ManualControlPresenter> manualControlPresenterProvider;

  public ManualControlActivity_MembersInjector(
      Provider<ManualControlPresenter> manualControlPresenterProvider) {
    this.manualControlPresenterProvider = manualControlPresenterProvider;
  }

  public static MembersInjector<ManualControlActivity> create(
      Provider<ManualControlPresenter> manualControlPresenterProvider) {
    return new ManualControlActivity_MembersInjector(manualControlPresenterProvider);
  }

  @Override
  public void injectMembers(ManualControlActivity instance) {
    injectManualControlPresenter(instance, manualControlPresenterProvider.get());
  }

  /**
   * Static entry point for assigning a presenter that was obtained elsewhere.
   */
  public static void injectManualControlPresenter(ManualControlActivity instance,
      ManualControlPresenter manualControlPresenter) {
    instance.manualControlPresenter = manualControlPresenter;
  }
}
