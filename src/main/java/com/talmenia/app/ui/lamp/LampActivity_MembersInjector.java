/*
 * Fills LampActivity's package-visible lampPresenter field. create wraps a Provider, and
 * injectMembers asks it for one instance per call and passes it to injectLampPresenter, which
 * assigns the field directly. LampActivity.onCreate depends on this having run before it uses the
 * presenter.
 */
package com.talmenia.app.ui.lamp;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LampActivity_MembersInjector implements MembersInjector<LampActivity> {
  private final Provider<LampPresenter> lampPresenterProvider;

  public LampActivity_MembersInjector(Provider<LampPresenter> lampPresenterProvider) {
    this.lampPresenterProvider = lampPresenterProvider;
  }

  public static MembersInjector<LampActivity> create(
      Provider<LampPresenter> lampPresenterProvider) {
    return new LampActivity_MembersInjector(lampPresenterProvider);
  }

  @Override
  public void injectMembers(LampActivity instance) {
    injectLampPresenter(instance, lampPresenterProvider.get());
  }

  public static void injectLampPresenter(LampActivity instance, LampPresenter lampPresenter) {
    instance.lampPresenter = lampPresenter;
  }
}
