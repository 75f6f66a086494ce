/*
 * Fills the presenter field of a SettingsActivity. injectMembers asks the stored provider for a
 * SettingsPresenter on each call and writes it through the static helper into the activity's
 * package-visible field.
 */
package com.talmenia.app.ui.settings;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SettingsActivity_MembersInjector
    implements MembersInjector<SettingsActivity> {
  private final Provider<SettingsPresenter> settingsPresenterProvider;

  public SettingsActivity_MembersInjector(
      Provider<SettingsPresenter> settingsPresenterProvider) {
    this.settingsPresenterProvider = settingsPresenterProvider;
  }

  public static MembersInjector<SettingsActivity> create(
      Provider<SettingsPresenter> settingsPresenterProvider) {
    return new SettingsActivity_MembersInjector(settingsPresenterProvider);
  }

  @Override
  public void injectMembers(SettingsActivity instance) {
    // The provider is queried once per injection; whether the result is shared depends on the
    // provider.
    injectSettingsPresenter(instance, settingsPresenterProvider.get());
  }

  /**
   * The static form assigns a presenter the caller already holds, without going through a
   * provider.
   */
  public static void injectSettingsPresenter(SettingsActivity instance,
      SettingsPresenter settingsPresenter) {
    instance.settingsPresenter = settingsPresenter;
  }
}
