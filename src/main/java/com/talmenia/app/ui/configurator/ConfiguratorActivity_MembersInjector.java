/*
 * Assigns the presenter field on ConfiguratorActivity. The constructor and create only store a
 * provider. injectMembers pulls one presenter from the provider per call and passes it to the
 * static injectConfiguratorPresenter, which writes the field directly, so the field must stay
 * visible within this package. Each injection replaces any presenter the activity already held.
 */
package com.talmenia.app.ui.configurator;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConfiguratorActivity_MembersInjector implements MembersInjector<ConfiguratorActivity> {
  private final Provider<ConfiguratorPresenter> configuratorPresenterProvider;

  public ConfiguratorActivity_MembersInjector(
      Provider<ConfiguratorPresenter> configuratorPresenterProvider) {
    this.configuratorPresenterProvider = configuratorPresenterProvider;
  }

  public static MembersInjector<ConfiguratorActivity> create(
      Provider<ConfiguratorPresenter> configuratorPresenterProvider) {
    return new ConfiguratorActivity_MembersInjector(configuratorPresenterProvider);
  }

  @Override
  public void injectMembers(ConfiguratorActivity instance) {
    injectConfiguratorPresenter(instance, configuratorPresenterProvider.get());
  }

  public static void injectConfiguratorPresenter(ConfiguratorActivity instance,
      ConfiguratorPresenter configuratorPresenter) {
    instance.configuratorPresenter = configuratorPresenter;
  }
}
