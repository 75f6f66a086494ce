/*
 * Dagger members injector that fills the mainPresenter field of MainActivity. injectMembers pulls
 * a presenter from the provider and passes it to the static injectMainPresenter, which writes the
 * field.
 */
package com.talmenia.app.ui.main;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Dagger members injector for MainActivity. It assigns mainPresenter directly, so that field cannot
 * be private.
 */
public final class MainActivity_MembersInjector implements MembersInjector<MainActivity> {
  private final Provider<MainPresenter> mainPresenterProvider;

  public MainActivity_MembersInjector(Provider<MainPresenter> mainPresenterProvider) {
    this.mainPresenterProvider = mainPresenterProvider;
  }

  public static MembersInjector<MainActivity> create(
      Provider<MainPresenter> mainPresenterProvider) {
    return new MainActivity_MembersInjector(mainPresenterProvider);
  }

  @Override
  public void injectMembers(MainActivity instance) {
    // The provider is asked once per call, so injecting the same activity twice replaces its
    // presenter with whatever the provider returns next.
    injectMainPresenter(instance, mainPresenterProvider.get());
  }

  public static void injectMainPresenter(MainActivity instance,
      MainPresenter mainPresenter) {
    // A plain field assignment that overwrites any earlier value. The presenter is not attached to
    // the view here.
    instance.mainPresenter = mainPresenter;
  }
}
